/*
 * Builds an error report from a Throwable off the main thread and sends it through RestService.
 * Only the first argument is used: ExceptionReport is filled from it, and if a report comes back,
 * a title is built from a fixed version code and the current date and time. The task returns
 * nothing, and any failure along the way is printed and swallowed.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.exception.ExceptionReport;
import com.fensalio.android.app.util.DateUtil;

import java.util.Date;

public class EnviaExcecao extends AsyncTask<Throwable, Void, Void> {

    @Override
    protected Void doInBackground(Throwable... args) {
        try {
            // Only the first Throwable is reported; calling with no arguments throws here and ends
            // in the catch block below.
            Throwable ex = args[0];

            // Fills the shared ExceptionReport instance before getErrorReport is read from that
            // same instance.
            ExceptionReport.getInstance().preencherDadosExcecao(MyApplication.getContext(), ex);

            String errorReport = ExceptionReport.getInstance().getErrorReport();
            // A null report means nothing is sent.
            if (errorReport != null) {
                Integer appVersionCode = 204;
                // Title placeholders are positional: %1$s takes the version code and %2$s the
                // timestamp, formatted as day/month/year hour:minute:second.
                String titulo = String.format("Exceção no aplicativo Visto (%1$s) - %2$s",
                                            appVersionCode,
                                            DateUtil.converteDataParaString(new Date(), "dd/MM/yyyy HH:mm:ss"));

                RestService.getInstance().enviarExcecao(titulo, errorReport,"support@mail.example", "contact@mail.example");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
