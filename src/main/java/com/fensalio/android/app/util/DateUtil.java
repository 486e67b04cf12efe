/*
 * Converts between Date and text in fixed patterns, and works out calendar boundaries (start or
 * end of a day or month, shifts by one month, weekdays) and elapsed-time figures from millisecond
 * differences. Most helpers start from Calendar.getInstance(), so they use the default time zone.
 * Adding days instead adds fixed 24-hour blocks of milliseconds. Time is stripped by formatting
 * with the shared df and parsing back through converteStringParaData. The business-hours
 * difference combines obterProximoDiaUtil, isDiaUtil and the 08:00 and 18:00 boundary helpers.
 */
package com.fensalio.android.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

    private static final String DD_MM_YYYY = "dd/MM/yyyy";
    /**
     * Milliseconds in 24 hours (86,400,000). Day arithmetic adds this fixed amount, so it does not
     * follow daylight-saving changes in wall-clock time.
     */
    private static long DIA = 1000L * 60L * 60L * 24L;
    public static long HORA = 1000L * 60L * 60L;
    public static long HORAS_DIA = 24L;
    /**
     * One third of DIA, which is 28,800,000 ms (8 hours).
     */
    public static long DIA_UTIL = DIA / 3L;
    public static long HORAS_DIA_UTIL = HORAS_DIA / 3L;
    /**
     * 8 + 2 = 10 hours, the same span as from obterDataInicialDiaUtilComHora (08:00) to
     * obterDataFinalDiaUtilComHora (18:00).
     */
    public static long HORAS_DIA_UTIL_EMPRESA = HORAS_DIA_UTIL + 2L;
    /**
     * 10 × 3,600,000 = 36,000,000 ms. It is the most that one day can add in
     * obterDiferencaDatasEmHorasUtilEmpresa.
     */
    public static long DIA_UTIL_EMPRESA = HORAS_DIA_UTIL_EMPRESA * HORA;
    /**
     * One static formatter shared by converteDataParaString(Date), obterDataSemHoras and
     * obterDataAtualSemHoras. It uses the default locale and time zone.
     */
    private static DateFormat df = new SimpleDateFormat(DD_MM_YYYY);

    /**
     * Returns null for a null or empty string, and also when parsing fails. Non-lenient parsing
     * rejects out-of-range fields such as day 32 instead of rolling them over.
     * DateFormat.parse(String) reads from the start and may leave trailing text unread.
     */
    public static Date converteStringParaData(String stringData, String stringFormato){
        if(nuloVazioOuZero(stringData)){
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(stringFormato);
        formatter.setLenient(false);
        try {
            Date data = formatter.parse(stringData);
            return data;
        } catch (ParseException e) {
            return null;
        }
    }




    /**
     * Converts text such as "07-Ago-xx" into "07/08/xx" before parsing, so the caller's pattern
     * must use slashes and numeric months. The replacements are case-sensitive, so lowercase
     * abbreviations stay as they are and then fail to parse, which gives null.
     */
    public static Date converteStringExcelParaData(String stringData, String stringFormato){
        if(nuloVazioOuZero(stringData)){
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(stringFormato);
        stringData = stringData.replaceAll("-", "/");
        stringData = stringData.replaceAll("Jan", "01").replaceAll("Fev", "02").replaceAll("Mar",
                "03").replaceAll("Abr", "04").replaceAll("Mai", "05").replaceAll("Jun", "06")
                .replaceAll("Jul", "07").replaceAll("Ago", "08").replaceAll("Set", "09").replaceAll(
                        "Out", "10").replaceAll("Nov", "11").replaceAll("Dez", "12");
        formatter.setLenient(false);
        try {
            Date data = formatter.parse(stringData);
            return data;
        } catch (ParseException e) {
            return null;
        }
    }



    /**
     * Returns null for a null date. Otherwise formats as dd/MM/yyyy with the shared df.
     */
    public static String converteDataParaString(Date data){
        if(data == null){
            return null;
        }
        return df.format(data);
    }



    /**
     * Formatting keeps only day, month and year, and parsing that back gives midnight of the same
     * calendar day in the default time zone.
     */
    public static Date obterDataSemHoras(Date data){
        if(data == null){
            return null;
        }
        return converteStringParaData(df.format(data), "dd/MM/yyyy");
    }

    public static Date obterDataAtualSemHoras() {
        return converteStringParaData(df.format(new Date()), "dd/MM/yyyy");
    }

    /**
     * Creates a new formatter on each call. The local df hides the static field of the same name.
     */
    public static String converteDataParaString(Date data, String formato){
        if(data == null){
            return null;
        }
        DateFormat df = new SimpleDateFormat(formato);
        return df.format(data);
    }

    /**
     * Formats in GlobalsUtil.locale. Because the method declares ParseException, callers such as
     * getUltimoDiaDoMes must catch it.
     */
    public static String getStringFromDate(Date date, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(format, GlobalsUtil.locale);
        return formatter.format(date);
    }

    /**
     * Formats mes as dd/MM/yyyy and splits it into [day, month, year]. It then moves a calendar to
     * day 1 of that month (month minus 1, because Calendar months start at 0) and returns its
     * actual maximum: 28 to 31, for example 29 for a February in a leap year.
     */
    public static int getUltimoDiaDoMes(Date mes){
        String[] anoMes = null;
        try {
            anoMes = getStringFromDate(mes, DD_MM_YYYY).split("/");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        // Day 1 is set with the year and month so that the maximum is measured for that month and
        // not for one reached by rolling over.
        c.set(new Integer(anoMes[2]), new Integer(anoMes[1]) - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    /**
     * Only the day changes to 1; the time of day of data is kept.
     */
    public static Date obterDataInicioMes(Date data){
        if(data != null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            cal.set(Calendar.DATE, 1);
            return cal.getTime();
        }else{
            return null;
        }
    }

    /**
     * Strips the time first, so the result is midnight on the 1st.
     */
    public static Date obterDataInicioMesSemHoras(Date data){
        if(data != null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(obterDataSemHoras(data));
            cal.set(Calendar.DATE, 1);
            return cal.getTime();
        }else{
            return null;
        }
    }



    /*
     * O mes de Calendar comeca em 0, entao o valor obtido ja corresponde ao mes anterior (1 a 12)
     */
    public static Integer obterMesAnterior(Date data) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        int mes = cal.get(Calendar.MONTH);
        Integer mesAux = mes + 1;
        // January gives mes 0 and mesAux 1, so the result wraps to 12. For other months the
        // zero-based value already equals the previous month's number.
        if(mesAux == 1) {
            mes = 12;
        }
        return mes;
    }

    /**
     * Day of month starting at 1, read in the default time zone.
     */
    public static Integer obterDia(Date data){
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Goes through obterDataMesAnterior, which clamps the day, and then sets day 1. The time of
     * day is whatever that method produced.
     */
    public static Date obterDataInicioMesAnterior(Date data){
        if(data != null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(obterDataMesAnterior(data));
            cal.set(Calendar.DATE, 1);
            return cal.getTime();
        }else{
            return null;
        }
    }

    /**
     * Sets the last day from getUltimoDiaDoMes and keeps the time of day of data.
     */
    public static Date obterDataFimMes(Date data){
        if(data != null){
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            cal.set(Calendar.DAY_OF_MONTH, getUltimoDiaDoMes(data));
            return cal.getTime();
        }else{
            return null;
        }
    }

    /**
     * mes is 1 to 12. Calendar.set only records fields until getTime computes them, so setting
     * month, year and day in this order leads to midnight on day 1 of that month.
     */
    public static Date obterDataInicioMesAno(Integer mes, Integer ano){
        Calendar dataInicial = Calendar.getInstance();
        dataInicial.set(Calendar.MONTH, Integer.valueOf(mes-1));
        dataInicial.set(Calendar.YEAR, ano);
        dataInicial.set(Calendar.DAY_OF_MONTH, 1);
        dataInicial.set(Calendar.HOUR_OF_DAY, 0);
        dataInicial.set(Calendar.MINUTE, 0);
        dataInicial.set(Calendar.SECOND, 0);
        dataInicial.set(Calendar.MILLISECOND, 0);
        return dataInicial.getTime();
    }

    public static Date obterDataFimMesAno(Integer mes, Integer ano){
        Calendar dataFinal = Calendar.getInstance();
        // Day 1 comes first because getActualMaximum computes the calendar. Today's day 31
        // combined with a 30-day month would otherwise roll into the next month, and the maximum
        // would be measured for the wrong month.
        dataFinal.set(Calendar.DAY_OF_MONTH, 1);
        dataFinal.set(Calendar.MONTH, Integer.valueOf(mes-1));
        dataFinal.set(Calendar.YEAR, ano);
        dataFinal.set(Calendar.DAY_OF_MONTH, dataFinal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Ends at 23:59:59.999 on the last day of the month.
        dataFinal.set(Calendar.HOUR_OF_DAY, dataFinal.getActualMaximum(Calendar.HOUR_OF_DAY));
        dataFinal.set(Calendar.MINUTE, dataFinal.getActualMaximum(Calendar.MINUTE));
        dataFinal.set(Calendar.SECOND, dataFinal.getActualMaximum(Calendar.SECOND));
        dataFinal.set(Calendar.MILLISECOND, dataFinal.getActualMaximum(Calendar.MILLISECOND));
        return dataFinal.getTime();
    }

    /**
     * An empty date defaults to the 1st of the current month and an empty time to 00:00. The
     * joined text must match "dd/MM/yyyy HH:mm", otherwise the result is null.
     */
    public static  Date obterDataInicialComHora(String data, String hora){
        if(data == null || data.equals("")){
            data = converteDataParaString(obterDataInicioMes(new Date()), "dd/MM/yyyy");
        }
        if(hora == null || hora.equals("")){
            hora = "00:00";
        }
        String dataEHoraStr = data + " " + hora;
        return converteStringParaData(dataEHoraStr, "dd/MM/yyyy HH:mm");
    }

    /**
     * The defaults are the last day of the current month (through the shared df) and 23:59, so the
     * seconds stay at 0.
     */
    public static  Date obterDataFinalComHora(String data, String hora){
        if(data == null || data.equals("")){
            data = converteDataParaString(obterDataFimMes(new Date()));
        }
        if(hora == null || hora.equals("")){
            hora = "23:59";
        }
        String dataEHoraStr = data + " " + hora;
        return converteStringParaData(dataEHoraStr, "dd/MM/yyyy HH:mm");
    }

    /**
     * Moves the given day to 23:59:59.999 using each field's actual maximum.
     */
    public static Date obterDataFinalComHora(Date data){
        if(data == null){
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));
        return cal.getTime();
    }


    public static Date obterDataInicialComHora(Date data){
        if(data == null){
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Calendar.add carries over into minutes, days and so on. A negative amount subtracts.
     */
    public static Date obterDataSomandoSegundos(Date data, Integer quantidadeSegundos){
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        cal.add(Calendar.SECOND, quantidadeSegundos);
        return cal.getTime();
    }

    /**
     * A null date starts from now. Adding quantidadeDias × 86,400,000 ms is exact in milliseconds,
     * but across a daylight-saving change the wall-clock hour moves. A negative count goes back,
     * as obterDiaAnterior relies on.
     */
    public static Date obterDataSomandoDias(Date data, Integer quantidadeDias){

        Date newDate = (data == null ? new Date() : data);
        newDate = new Date(newDate.getTime()+(DIA*quantidadeDias));
        return newDate;
    }

    public static Date obterDataSubtraindoDias(Date data, Integer quantidadeDias){

        Date newDate = (data == null ? new Date() : data);
        newDate = new Date(newDate.getTime()-(DIA*quantidadeDias));
        return newDate;
    }

    /**
     * Compara duas datas
     *
     * @param data1
     * @param data2
     * @param formato
     *            Formato das datas a serem comparadas
     * @return <code>true</code> se as datas "data1" e "data2" forem iguais.
     */
    public static boolean datasIguais(final Date data1, final Date data2, final String formato) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(formato);

        try {
            return dateFormat.parse(dateFormat.format(data1)).equals(
                    dateFormat.parse(dateFormat.format(data2)));
        } catch (final ParseException e) {
            return false;
        }
    }

    /**
     * Compara duas datas sem horas
     *
     * @param date1
     * @param date2
     * @return <code>0</code> se as datas "data1" e "data2" forem iguais.
     */
    public static int compararDatasSemHoras(final Date date1, final Date date2){
        // Returns a negative, zero or positive value by calendar day. If the re-parse fails, the
        // dates count as equal (0).
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        try{
            final Date d1 = sdf.parse(sdf.format(date1));
            final Date d2 = sdf.parse(sdf.format(date2));
            return d1.compareTo(d2);
        } catch (final ParseException e){
            return 0;
        }
    }

    /**
     * Obtem a data conforme regra da mensalidade. Caso o dia atual seja maior que o último dia do mes, obtem a data no
     * ultimo dia do proximo mes
     *
     * @param data
     * @return
     */
    public static Date obterDataProximoMes(Date data) {
        // Example: day 31 in January gives day 31 of February, which fails to parse, so the result
        // is the last day of February. December wraps to January of the next year. The result is
        // at midnight.
        int diaDaMensalidade = obterDiaData(data);

        int mesAtual = obterMesData(data);
        int mesProximo = mesAtual == 12 ? 1 : mesAtual + 1;
        int anoAtual = obterAnoData(data);
        int anoProximo = mesAtual == 12 ? anoAtual + 1 : anoAtual;

        // The day and month may be one digit; SimpleDateFormat ignores the pattern's letter count
        // when parsing a number followed by a separator.
        Date novoVencimento = converteStringParaData(diaDaMensalidade + "/" + mesProximo + "/" + anoProximo,
                DateUtil.DD_MM_YYYY);
        // Non-lenient parsing gives null when the next month is shorter than the day.
        if (novoVencimento != null) {
            return novoVencimento;
        } else {
            // Se o proximo mes nao tem esse dia, obtem o ultimo dia do proximo mes

            int ultimoDiaDoMesProximo = obterDia(obterDataFimMes(converteStringParaData("01/" + mesProximo + "/"
                    + anoProximo, DateUtil.DD_MM_YYYY)));

            // The last day is found by parsing the 1st of the next month and reading
            // obterDataFimMes's day.
            return converteStringParaData(ultimoDiaDoMesProximo + "/" + mesProximo + "/" + anoProximo,
                    DateUtil.DD_MM_YYYY);
        }
    }

    /**
     * Obtem a data no mes anterior, limitando o dia ao ultimo dia desse mes
     *
     * @param data
     * @return
     */
    public static Date obterDataMesAnterior(Date data) {
        // Keeps the day but limits it to the previous month's length. Example: day 31 in March
        // becomes the last day of February. The time of day comes from the current clock, because
        // cal starts as now and only year, month and date are set.
        int diaDaMensalidade = obterDiaData(data);

        int mesAtual = obterMesData(data);
        // January wraps to December of the year before.
        int mesAnterior = mesAtual == 1 ? 12 : mesAtual - 1;
        int anoAtual = obterAnoData(data);
        int anoAnterior = mesAtual == 1 ? anoAtual - 1 : anoAtual;

        // instance of calendar
        Calendar cal = Calendar.getInstance();
        // primeiro dia do mes anterior
        cal.set(anoAnterior, (mesAnterior-1), 1);
        // get actual maximum date of month for given year
        Integer maximo = cal.getActualMaximum(Calendar.DATE);

        // maximo is measured with the date already at 1, so the clamp uses the previous month's
        // real length.
        cal.set(Calendar.DATE, (diaDaMensalidade <= maximo ? diaDaMensalidade : maximo));

        Date novoVencimento = cal.getTime();

        return novoVencimento;

    }

    public static int obterAnoDataAtual(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int obterAnoData(Date data){
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.YEAR);
    }

    /*
     * Retorna o mes + 1 da data passada
     */
    public static int obterMesData(Date data){
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns "month/year" with no zero padding, for example "3/" followed by the year for March.
     */
    public static String obterMesAnoDataString(Date data){
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
    }

    public static int obterDiaData(Date data){
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * mes is 1 to 12. Day 1 is set first so that a current day of 31 cannot roll a shorter month
     * into the next one. "MMMMM" gives the full month name in locale.
     */
    public static String obterDescricaoMes(int mes, Locale locale){
        DateFormat formatter = new SimpleDateFormat("MMMMM", locale);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, mes-1);
        return formatter.format(calendar.getTime());
    }

    /**
     * Expects data.toString() to give yyyy-MM-dd, as java.sql.Date does; Time.toString() adds
     * HH:mm:ss. Other text fails to parse and gives null. A null hora means midnight.
     */
    public static Date converteDataHora(Date data, Time hora) {
        if (data != null) {
            String dataString = "";
            dataString += data.toString();
            if (hora != null) {
                dataString += " " + hora.toString();
            } else {
                dataString += " 00:00:00";
            }
            return converteStringParaData(dataString, "yyyy-MM-dd HH:mm:ss");
        }
        return null;
    }


    /**
     * Equal day of year and equal year in the default time zone. Either argument being null gives
     * false.
     */
    public static boolean mesmoDia(Date data1, Date data2){
        if(data1!=null && data2!=null){
            Calendar c1 = Calendar.getInstance();
            c1.setTime(data1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(data2);
            if(c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
                    && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)){
                return true;
            }
        }
        return false;
    }

    /**
     * Zero-pads hour and minute into HH:mm, so 9 hours and 5 minutes gives "09:05".
     */
    public static String obterHoraString(Date data){
        if(data == null){
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        String hora = "";
        if((""+cal.get(Calendar.HOUR_OF_DAY)).length() == 1){
            hora += "0"+cal.get(Calendar.HOUR_OF_DAY);
        }else{
            hora += cal.get(Calendar.HOUR_OF_DAY);
        }
        if((""+cal.get(Calendar.MINUTE)).length() == 1){
            hora += ":0"+cal.get(Calendar.MINUTE);
        }else{
            hora += ":"+cal.get(Calendar.MINUTE);
        }

        return hora;
    }

    /**
     * Truncates to whole hours first and then splits into days plus a fraction. Example: 36.5
     * hours becomes 36, which is 1 + 12/24 = 1.5. The result is negative if b is before a.
     */
    public static double diferencaEmDias(Date a, Date b){
        long diferenca = (b.getTime() - a.getTime())/1000L/60L/60L;
        return (diferenca/24L) + (diferenca%24L)/24.0;
    }

    /**
     * Same day: raw elapsed hours with 4 decimals. Otherwise: hours from dataInicial to 18:00,
     * plus hours from 08:00 to dataFinal (each at least 0 and at most 10), plus 10 for each
     * weekday strictly between them. Example: Monday 16:00 to Wednesday 10:00 gives 2 + 2 + 10 =
     * 14.0000.
     */
    public static BigDecimal obterDiferencaDatasEmHorasUtilEmpresa(Date dataInicial, Date dataFinal){
        if(mesmoDia(dataInicial, dataFinal)){
            Long valor = dataFinal.getTime() - dataInicial.getTime();
            return new BigDecimal(valor).divide(new BigDecimal(HORA), 4, RoundingMode.HALF_UP);
        }else{
            Date proximoDia = obterProximoDiaUtil(dataInicial);
            Long primeiroDia = obterDataFinalDiaUtilComHora(dataInicial).getTime() - dataInicial.getTime();
            // A start after 18:00 would give a negative first-day span, so it counts as 0.
            if(primeiroDia < 0){
                primeiroDia = 0L;
            }
            Long ultimoDia = dataFinal.getTime() - obterDataInicialDiaUtilComHora(dataFinal).getTime();
            if(ultimoDia < 0){
                ultimoDia = 0L;
            }
            int diasConsiderados = 0;
            // Compares calendar days only, so the final day itself is never counted as a full day.
            while(compararDatasSemHoras(proximoDia, dataFinal) < 0){
                diasConsiderados++;
                proximoDia = obterProximoDiaUtil(proximoDia);
            }
            Long diasCompletos = diasConsiderados * DIA_UTIL_EMPRESA + (primeiroDia > DIA_UTIL_EMPRESA ? DIA_UTIL_EMPRESA : primeiroDia) + (ultimoDia > DIA_UTIL_EMPRESA ? DIA_UTIL_EMPRESA : ultimoDia);
            return new BigDecimal(diasCompletos).divide(new BigDecimal(HORA), 4, RoundingMode.HALF_UP);
        }
    }

    /**
     * Moves each date back by its DAY_OF_WEEK (Sunday 1 to Saturday 7), which lands on the
     * Saturday before its week. The difference between the two anchors is whole weeks; two days
     * per week are removed, and each date's own offset is added back. Example: Monday to Friday of
     * the same week gives 0 - 0 - 2 + 6 = 4.
     */
    public static Long obterDiferencaEmDiasUteisComFeriados(Date a, Date b){
        Calendar aCal = Calendar.getInstance();
        aCal.setTime(a);
        int diffSundaya = aCal.get(Calendar.DAY_OF_WEEK);
        aCal.add(Calendar.DAY_OF_WEEK, - diffSundaya);

        Calendar bCal = Calendar.getInstance();
        bCal.setTime(b);
        int diffSundayb = bCal.get(Calendar.DAY_OF_WEEK);
        bCal.add(Calendar.DAY_OF_WEEK,- diffSundayb );

        long daysWithoutSundays = ((bCal.getTimeInMillis() - aCal.getTimeInMillis()) / DIA);
        // 2 * days is computed before dividing by 7, which gives 2 per week when days is a
        // multiple of 7.
        long daysReallyWithoutSundays = (daysWithoutSundays - (2 * daysWithoutSundays/7)) - diffSundaya + diffSundayb;
        return daysReallyWithoutSundays;
    }

    /**
     * Truncates to whole minutes. Example: 90 minutes gives 1 + 30/60 = 1.5.
     */
    public static double diferencaEmHoras(Date a, Date b){
        long diferenca = (b.getTime() - a.getTime())/1000L/60L;
        return (diferenca/60L) + ((diferenca%60L)/60.0);
    }

    public static Double diferencaEmMinutos(Date a, Date b){
        Double valor = 0.0;
        Long diferenca = b.getTime() - a.getTime();
        // Whole minutes plus the leftover whole seconds over 60. Example: 150,500 ms gives 2 +
        // 30/60 = 2.5.
        Double minutos = (diferenca/1000L/60L) + (((diferenca/1000L)%60L)/60.0);
        return minutos;
    }

    /**
     * 18:00, the end of the business day used by obterDiferencaDatasEmHorasUtilEmpresa.
     */
    public static Date obterDataFinalDiaUtilComHora(Date data){
        if(data == null){
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        cal.set(Calendar.HOUR_OF_DAY, 18);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 08:00, the start of the business day used by obterDiferencaDatasEmHorasUtilEmpresa.
     */
    public static Date obterDataInicialDiaUtilComHora(Date data){
        if(data == null){
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Inclusive at both ends by calendar day. A null dataVencimentoAte leaves the end open.
     */
    public static Boolean validarVigencia(Date dataVencimentoDe, Date dataVencimentoAte, Date dataHoje) {
        return (DateUtil.compararDatasSemHoras(dataVencimentoDe, dataHoje) <= 0)
                && (dataVencimentoAte == null || DateUtil.compararDatasSemHoras(dataVencimentoAte, dataHoje) >= 0);
    }

    public static Boolean isSameDay(Date dataInicial, Date dataFinal){
        if (dataInicial != null && dataFinal != null){
            // Both sides are midnight values, so Date.equals compares the calendar days.
            return obterDataSemHoras(dataInicial).equals(obterDataSemHoras(dataFinal));
        }
        return false;
    }

    /**
     * Only Saturday and Sunday count as non-working. The calendar uses GlobalsUtil.locale.
     */
    public static Boolean isDiaUtil(Date data) {
        Calendar calendar = Calendar.getInstance(GlobalsUtil.locale);
        calendar.setTime(data);
        return !((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY));
    }

    /**
     * Returns the first weekday strictly after data, so Friday gives Monday. The time of day is
     * kept, because steps are fixed 24-hour blocks.
     */
    public static Date obterProximoDiaUtil(Date data) {
        data = obterDataSomandoDias(data, 1);
        while(!isDiaUtil(data)){
            data = obterDataSomandoDias(data, 1);
        }
        return data;
    }

    public static Date obterDiaAnterior(Date data) {
        return obterDataSomandoDias(data, -1);

    }

    /**
     * Returns data itself when it is a weekday; otherwise steps back, so Sunday gives Friday.
     */
    public static Date obterUltimoDiaUtil(Date data) {
        while(!isDiaUtil(data)){
            data = obterDataSomandoDias(data, -1);
        }
        return data;
    }

    public static Date obterDataLimitePagamento(Integer diaVencimento) {
        String ano = converteDataParaString(new Date(), "yyyyMM");
        String strDataVencimento = ano + diaVencimento;

        // Joins the current "yyyyMM" with the day number and parses it as yyyyMMdd. If parsing
        // fails, data is null and the next call counts 10 days from now.
        Date data = converteStringParaData(strDataVencimento, "yyyyMMdd");
        // somando 10 dias a data de vencimento

        data = DateUtil.obterDataSomandoDias(data, 10);
        // verificando uma dia util
        if (!isDiaUtil(data)) {
            data = DateUtil.obterProximoDiaUtil(data);
        }
        return data;
    }

    /**
     * Counts whole days and truncates partial ones. Example: the same moment gives 1, and exactly
     * one day later gives 2.
     */
    public static Integer obterNumeroDiasEntreDatas(final Date d1, final Date d2){
        final long numDias = (d2.getTime() - d1.getTime())/DIA + 1; // +1 devido a soma do dia inicial e do final
        return (int)numDias;
    }

    /**
     * True for null, "" or any Number whose long value is 0. A string of spaces is not treated as
     * empty.
     */
    private static boolean nuloVazioOuZero(Object obj){
        if(obj == null){
            return true;
        }
        if(obj instanceof String){
            if(((String)obj).equals("")){
                return true;
            }
        }
        if(obj instanceof Number){
            if(((Number)obj).longValue() == 0){
                return true;
            }
        }
        return false;
    }


}
