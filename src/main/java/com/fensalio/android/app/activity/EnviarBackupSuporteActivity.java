/*
 * Sends a support backup: the user enters a contact phone, and once it passes a length check an
 * AsyncTask uploads the zip made by Util.gerarZipBD and then each file in the map that onCreate
 * loads from the app's files directory. That map is keyed by inspection and then by step name.
 * onCreate fills it, onPreExecute and doInBackground read it. onPreExecute sizes a progress dialog
 * from it, doInBackground publishes a running count of successful uploads, and onPostExecute shows
 * the outcome before leading to VistoriaPorCodigoActivity.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.EnviaExcecao;
import com.fensalio.android.app.service.RestService;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.VistoriaVO;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.TelefoneMaskUtil;
import com.fensalio.android.app.util.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EnviarBackupSuporteActivity extends BaseLocationActivity {

    /**
     * Phone value stored by confirmarEnvioBackup and read by doInBackground on the worker thread;
     * it is set before the task is created, so the task sees the value that passed the check.
     */
    private String numeroTelefone;

    /**
     * Files recorded on the device, grouped first by inspection and then by step name; filled in
     * onCreate and afterwards only read, by the task's onPreExecute and doInBackground.
     */
    private Map<VistoriaVO, Map<String, List<ArquivoVistoriaVO>>> mapArquivosGravadas;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens InicioActivity with FLAG_ACTIVITY_CLEAR_TOP, so
        // an existing instance of it in the task comes to the front and the activities above it
        // are removed.
        Intent intent = new Intent(this, InicioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enviar_backup_suporte);


        // The TextWatcher from TelefoneMaskUtil formats the phone field as the user types;
        // confirmarEnvioBackup reads the same field back through StringUtil.getNumeros.
        aplicarMascaraCampos();

        Button btnConfirmarContato = (Button) findViewById(R.id.btnConfirmarContatoEnvioDadosSuporte);
        btnConfirmarContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarEnvioBackup();
            }
        });

        // Loaded here, before the button can start a task, because onPreExecute iterates this map
        // without a null check.
        mapArquivosGravadas = Util.obterGravadosAparelho(getFilesDir().getAbsolutePath());

    }

    private void aplicarMascaraCampos() {
        EditText telefoneContato = (EditText) findViewById(R.id.txtTelefoneContatoSuporte);
        telefoneContato.addTextChangedListener(TelefoneMaskUtil.insert(telefoneContato));
    }

    private void confirmarEnvioBackup() {
        EditText telefoneContato = (EditText) findViewById(R.id.txtTelefoneContatoSuporte);

        // The value returned by StringUtil.getNumeros must be at least 10 characters long; a
        // shorter one shows an alert and returns, so no task starts and numeroTelefone keeps its
        // earlier value.
        if(StringUtil.getNumeros(telefoneContato.getText().toString()).length() < 10){
            Util.criarMensagem("Ops :)","Favor informar o Telefone corretamente.", android.R.drawable.ic_dialog_alert, this).show();
            return;
        }

        numeroTelefone = StringUtil.getNumeros(telefoneContato.getText().toString());

        showStatus(this, "Processando", "Aguarde...", true, false);

        // The Handler is created on the main thread, so the Runnable runs there 500 ms after
        // showStatus; AsyncTask.execute must be called from the main thread, and anything execute
        // throws goes to EnviaExcecao.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new EnvioArquivosTask().execute();
                } catch (Exception e){
                    new EnviaExcecao().execute(e);
                }
            }
        }, 500);
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the main thread and doInBackground
     * on a worker thread, with the progress dialog and totalFotos shared between them.
     */
    class EnvioArquivosTask extends AsyncTask<String, String, String> {


        ProgressDialog progressDialog;
        /**
         * Number of files across every step of every inspection; set in onPreExecute and compared
         * with the upload count at the end of doInBackground.
         */
        Integer totalFotos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Example: one inspection whose steps hold 2 and 3 files gives totalFotos = 5, so the
            // bar runs from 0 to 5.
            totalFotos=0;
            for(VistoriaVO vistoria:mapArquivosGravadas.keySet()){
                Iterator qtdPasso = mapArquivosGravadas.get(vistoria).keySet().iterator();
                while(qtdPasso.hasNext()){
                    String nomePasso = (String) qtdPasso.next();
                    totalFotos += mapArquivosGravadas.get(vistoria).get(nomePasso).size();
                }
            }

            progressDialog = new ProgressDialog(EnviarBackupSuporteActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(totalFotos);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Enviando Backup Fotos");
            progressDialog.setMessage("Aguarde ...");
            progressDialog.show();
        }


        @Override
        protected String doInBackground(String... aText) {

            long quantidadeArquivos = 0;
            try {
                String pathArquivo = Util.gerarZipBD();

                // The database zip goes first with code 0; its result is neither checked nor
                // counted, so the progress bar tracks only the photo files.
                RestService.getInstance().enviarBackupDadosCodigo(numeroTelefone, 0, pathArquivo);

                for (VistoriaVO vistoria : mapArquivosGravadas.keySet()) {
                    Map<String, List<ArquivoVistoriaVO>> infoProcesso = mapArquivosGravadas.get(vistoria);

                    Iterator qtdPasso = infoProcesso.keySet().iterator();
                    while(qtdPasso.hasNext()){
                        String nomePasso = (String) qtdPasso.next();
                        for(ArquivoVistoriaVO a:infoProcesso.get(nomePasso)) {
                            // Each file is sent with its inspection's getCodSolicitacaoVistoria
                            // code; only a non-null result whose status reports success raises the
                            // count and publishes it as a string such as "3".
                            ResultadoEnvioArquivo resultadoUploadArquivo = RestService.getInstance().enviarBackupDadosCodigo(numeroTelefone, vistoria.getCodSolicitacaoVistoria(), a.getPath());
                            if (resultadoUploadArquivo != null && resultadoUploadArquivo.getStatus().isSucesso()) {
                                quantidadeArquivos++;
                                publishProgress("" + quantidadeArquivos);
                            } else {
                                // A failed file publishes text instead of a count, and the count
                                // does not grow, so the final comparison with totalFotos yields
                                // the failure message.
                                publishProgress( "Falhou o envio");
                            }
                        }
                    }
                }
            } catch (Exception e){
                // An exception stops all remaining uploads; the count reached so far is what the
                // return line compares with totalFotos.
                try {
                    enviarExcecao(e);
                    e.printStackTrace();
                } catch (Exception ex){
                    enviarExcecao(ex);
                    Log.e("Error: ", String.valueOf(ex.getMessage()));
                }
            }
            // Success only when every counted photo was uploaded. With no recorded photos the
            // count is 0, so this always reads as success.
            return (quantidadeArquivos == totalFotos) ? "Envio concluído com Sucesso": "Falha ao enviar";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {

                // Values for which StringUtil.getNumeros returns something are parsed as the
                // progress count; any other value replaces the dialog message. A value that does
                // not parse as an int throws and is reported in the catch below.
                if (StringUtil.getNumeros(values[0]).length() > 0)
                    progressDialog.setProgress(Integer.parseInt(values[0]));
                else
                    progressDialog.setMessage(values[0]);

            } catch (Exception e) {
                enviarExcecao(e);
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }


        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();
            showStatus(EnviarBackupSuporteActivity.this, "Enviando Dados", "Aguarde...");

            AlertDialog.Builder alert_box = new AlertDialog.Builder(EnviarBackupSuporteActivity.this);
            // The dialog is titled with the result string and cannot be cancelled; its OK button
            // opens VistoriaPorCodigoActivity whether the upload succeeded or not.
            alert_box.setTitle(result).setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(EnviarBackupSuporteActivity.this.getBaseContext(), VistoriaPorCodigoActivity.class);
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    });
            AlertDialog alert = alert_box.create();
            alert.show();
        }
    }
}
