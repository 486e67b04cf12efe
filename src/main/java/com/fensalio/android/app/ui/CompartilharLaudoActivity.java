/*
 * Shares a downloaded PDF report for the inspection passed in the intent, by email or WhatsApp.
 * onCreate reads the DadosVistoria extra into a field and wires the buttons. Each share button
 * starts TaskDownloadLaudoVistoria with the channel name and the two request codes. The task
 * fetches the bytes in the background, synchronizing pending records first when the local record
 * has no server id. onPostExecute then hands the bytes to the matching share method, which saves
 * them to the cache, attaches them through FileProvider and opens a chooser.
 */
package com.fensalio.android.app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.PendenciasEnvioActivity;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.RestService;
import com.fensalio.android.app.service.SincronismoService;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CompartilharLaudoActivity extends BaseActivity{
    /**
     * Channel names passed as the task's first parameter: index 0 selects email and index 1
     * selects WhatsApp in onPostExecute.
     */
    private static String[] TIPO_ENVIO = {"EMAIL", "WHATSAPP"};

    /**
     * Set only from the launching intent and read by the click listeners and the email builder; it
     * stays null when the extra is absent.
     */
    private DadosVistoria dadosVistoria = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.compartilhar_laudo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(getIntent().hasExtra("PARAM_SOLICITACAO_VISTORIA")) this.dadosVistoria = (DadosVistoria) getIntent().getSerializableExtra("PARAM_SOLICITACAO_VISTORIA");

        Button enviarFotosTelaCompartilhamento = (Button) findViewById(R.id.enviarFotosTelaCompartilhamento);
        // The send-photos button appears only for an inspection whose situation is anything other
        // than "FINALIZADO"; otherwise it is hidden.
        if(this.dadosVistoria != null && !this.dadosVistoria.getSituacao().equals("FINALIZADO")) {
            enviarFotosTelaCompartilhamento.setVisibility(View.VISIBLE);
            enviarFotosTelaCompartilhamento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CompartilharLaudoActivity.this, PendenciasEnvioActivity.class);
                    // Opens the pending-sync screen and also passes the app-side code when one
                    // exists.
                    intent.putExtra("PARAM_PENDENTE_SINCRONISMO", true);
                    try {
                        if (dadosVistoria.getCodSolicitacaoVistoriaApp() != null)
                            intent.putExtra("PARAM_ENVIAR_AGORA", dadosVistoria.getCodSolicitacaoVistoriaApp());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing PendenciasEnvioActivity in the
                    // task instead of stacking a new one on top of it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    VistoriaSingleton.getInstance().init();
                    CompartilharLaudoActivity.this.startActivityForResult(intent, 1);
                }
            });
        }
        else {
            enviarFotosTelaCompartilhamento.setVisibility(View.GONE);
        }

        Button buttonWhatsapp = (Button) findViewById(R.id.compartilharLaudoWhatsapp);
        buttonWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without inspection data there are no codes to download with, so the click does
                // nothing.
                if (dadosVistoria == null) return;
                ((CompartilharLaudoActivity)v.getContext()).showStatus(v.getContext(), "Obtendo Dados", "Aguarde ...", true, false);

                TaskDownloadLaudoVistoria out = new TaskDownloadLaudoVistoria();
                // The server code is sent as a String because every AsyncTask parameter here is a
                // String; doInBackground parses it back into an Integer.
                out.execute(TIPO_ENVIO[1],
                        dadosVistoria.getCodSolicitacaoVistoria() == null ? null : dadosVistoria.getCodSolicitacaoVistoria().toString(),
                        dadosVistoria.getCodSolicitacaoVistoriaApp());

            }
        });
        Button buttonEmail = (Button) findViewById(R.id.compartilharLaudoEmail);
        buttonEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dadosVistoria == null) return;
                ((CompartilharLaudoActivity)v.getContext()).showStatus(v.getContext(), "Obtendo Dados", "Aguarde ...", true, false);

                TaskDownloadLaudoVistoria out = new TaskDownloadLaudoVistoria();
                out.execute(TIPO_ENVIO[0],
                        dadosVistoria.getCodSolicitacaoVistoria() == null ? null : dadosVistoria.getCodSolicitacaoVistoria().toString(),
                        dadosVistoria.getCodSolicitacaoVistoriaApp());
            }
        });
    }

    /**
     * Builds an ACTION_SEND intent that is addressed to the proponent's email when one is set, and
     * whose subject names the plate or the chassis.
     */
    private void compartilharLaudoEmail(byte[] laudo){
        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);

        email.setType("application/pdf");
        email.setType("message/rfc822");

        if(this.dadosVistoria != null && !StringUtil.isEmptyString(this.dadosVistoria.getEmailProponente())){
            email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{this.dadosVistoria.getEmailProponente()});
        }
        // The plate takes precedence over the chassis. If both are empty, placa stays null and
        // string concatenation makes the subject read "Vistoria Veículo null".
        String placa = null;
        if(this.dadosVistoria != null && !StringUtil.isEmptyString(this.dadosVistoria.getPlaca())){
            placa = this.dadosVistoria.getPlaca();
        }else if(this.dadosVistoria != null && !StringUtil.isEmptyString(this.dadosVistoria.getChassi())) {
            placa = this.dadosVistoria.getChassi();
        }
        email.putExtra(Intent.EXTRA_SUBJECT, "Vistoria Veículo " + placa);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

        // Prefer Gmail when it is installed
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.equals("com.google.android.gm"))
            {
                // Setting the class name pins the intent to that Gmail activity. If several Gmail
                // activities match, the last one in the list wins.
                email.setClassName(packageName, resolveInfo.activityInfo.name);
            }
        }
        // The attachment has to be added before createChooser wraps the intent, since the chooser
        // forwards this same intent.
        obterLaudoPDF(laudo, email);
        startActivity(Intent.createChooser(email, "Share"));
    }

    /**
     * Restricting the package to com.whatsapp limits the chooser's targets to that app.
     */
    private void compartilharLaudoWhatsapp(byte[] laudo){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setType("application/pdf");

        intent.setPackage("com.whatsapp");
        obterLaudoPDF(laudo, intent);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Writes the bytes through save and adds a content URI for the file as EXTRA_STREAM, so the
     * receiving app can read a file that lives in this app's private cache.
     */
    private void obterLaudoPDF(byte[] laudo, Intent intent) {
        File file = null;
        Uri contentUri = null;
        try {
            file = save(laudo);
            // When the write fails, this return skips the putExtra below, so no EXTRA_STREAM is
            // added at all.
            if (file == null) return;
            file.getAbsolutePath();
            // The authority comes from a string resource and has to match the provider declared
            // for the app; a mismatch throws, which the catch below logs.
            contentUri = FileProvider.getUriForFile(this,  this.getString(R.string.file_provider_authority), file);
        }catch(Exception exp){
            Log.e("TakePicture", String.valueOf(exp.getMessage()));
        }
        // If saving fails or building the URI throws, the share goes out without an attachment.
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
    }

    /**
     * Runs the download off the main thread. tipoEnvio is set in doInBackground and read in
     * onPostExecute, which runs after it completes.
     */
    class TaskDownloadLaudoVistoria extends AsyncTask<String, Void, byte[]> {
        String tipoEnvio = null;

        @Override
        protected byte[] doInBackground(String... params) {
            byte[] laudo = null;
            tipoEnvio = params[0];

            // For example, "123" becomes 123. A null server code stays null and is used only when
            // no app code is given.
            Integer codSolicitacaoVistoria = params[1] != null ? Integer.parseInt(params[1]) : null;
            String codSolicitacaoVistoriaApp = params[2];
            // An app-side code takes precedence: the server id is looked up locally rather than
            // taken from the intent.
            if(codSolicitacaoVistoriaApp != null) {
                ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = DAOService.getInstance().obterSolicitacaoVistoria(codSolicitacaoVistoriaApp);
                if(resultadoSolicitacaoVistoria.getStatus().isSucesso()){
                    // Not yet on the server: synchronize first, then read it again
                    if(resultadoSolicitacaoVistoria.getSolicitacaoVistoria().getIdSolicitacaoVistoriaServer() == null){
                        SincronismoService.getInstance().sincronizarTodosPendentesApp();
                        resultadoSolicitacaoVistoria = DAOService.getInstance().obterSolicitacaoVistoria(codSolicitacaoVistoriaApp);
                    }
                    // The status is checked again because the record was re-read after
                    // synchronization, and the server id may still be missing. In that case laudo
                    // stays null.
                    if(resultadoSolicitacaoVistoria.getStatus().isSucesso() && resultadoSolicitacaoVistoria.getSolicitacaoVistoria().getIdSolicitacaoVistoriaServer() != null) {
                        laudo = RestService.getInstance().obterLaudoVistoria(resultadoSolicitacaoVistoria.getSolicitacaoVistoria().getIdSolicitacaoVistoriaServer());
                    }
                }
            }else {
                laudo = RestService.getInstance().obterLaudoVistoria(codSolicitacaoVistoria);
            }

            return laudo;
        }

        @Override
        protected void onPostExecute(byte[] laudo) {
            super.onPostExecute(laudo);

            // A null result matches neither branch, so nothing is shared.
            if(laudo != null && tipoEnvio.equals(TIPO_ENVIO[0])){
                compartilharLaudoEmail(laudo);
            }else if(laudo != null && tipoEnvio.equals(TIPO_ENVIO[1])){
                compartilharLaudoWhatsapp(laudo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference means a task that finishes after destruction sees no inspection
        // data in the email builder.
        this.dadosVistoria = null;
    }

    /**
     * Saves the PDF laudo to the cache directory.
     * @param _file bytes of pdf
     */
    public File save(byte[] _file) {
        // The path is fixed at laudo.pdf in the cache directory, so each share overwrites the
        // previous file.
        File file = new File(Util.getCacheDir(this) + "/" + "laudo" + ".pdf");

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            fOut.write(_file);
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling the file on any failure tells obterLaudoPDF to skip the attachment.
            file = null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File is returned only when the write succeeded, otherwise null.
        return file;
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     * otherwise.
     */
    public static boolean isExternalStorageRemovable() {
        // When Util.hasGingerbread() is false, the method reports the storage as removable without
        // calling Environment.
        if (Util.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    private File createFile(){
        String cachePath;
        // External cache is chosen when storage is mounted or built-in; otherwise the internal
        // cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir().getPath();
        } else {
            cachePath = getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + "laudo" + ".pdf");
    }
}
