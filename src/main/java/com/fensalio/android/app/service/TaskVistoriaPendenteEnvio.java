/*
 * Loads from the server the inspections still waiting for their files to be sent and gives them to
 * the pending-uploads screen. The screen is held through a WeakReference, and each access checks
 * get() again. On the first run the task syncs everything and clears the pending-sync flag before
 * querying. Progress titles change by writing mensagemDialog on the background thread and posting
 * changeText to the UI thread. Without a good connection it shows "Verifique sua internet." and
 * returns the default result with ERRO status.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;
import android.os.StrictMode;

import com.fensalio.android.app.activity.PendenciasEnvioActivity;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.rest.ResultadoConsultaVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.VistoriaSituacao;
import com.fensalio.android.app.util.ConnectionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Takes no parameters and yields a ResultadoConsultaVistoria.
 */
public class TaskVistoriaPendenteEnvio extends AsyncTask<Void, Void, ResultadoConsultaVistoria> {

    private final WeakReference<PendenciasEnvioActivity> activity;

    /**
     * Written on the background thread and read by changeText on the UI thread when the runnable
     * runs, not when it is posted. A title posted just before the next assignment can therefore
     * show the later text.
     */
    private CharSequence mensagemDialog;
    /**
     * When true, doInBackground runs a full sync before querying. It is set false as soon as that
     * branch is entered.
     */
    private boolean firstTime;

    /**
     * Sets the dialog title only while the activity exists, is not finishing, and its dialog is
     * showing.
     */
    private Runnable changeText = new Runnable() {
        @Override
        public void run() {
            if (activity.get() != null) {
                if (activity.get().getProgressDialog() != null && !activity.get().isFinishing() && activity.get().getProgressDialog().isShowing()) {
                    activity.get().getProgressDialog().setTitle(mensagemDialog);
                }
            }
        }
    };


    @Override
    protected void onPreExecute() {
        mensagemDialog = "Conectando";
        // Assumes the activity is still alive when the task starts, since get() is not checked
        // here.
        activity.get().showStatus(activity.get(), mensagemDialog.toString(), "Aguarde ...", true, false);
    }

    public TaskVistoriaPendenteEnvio(boolean firstTime, PendenciasEnvioActivity activity) {
        this.activity = new WeakReference<PendenciasEnvioActivity>(activity);
        this.firstTime = firstTime;
    }

    @Override
    protected ResultadoConsultaVistoria doInBackground(Void... voids) {
        // Default result with an empty list and ERRO status. It is returned unchanged when
        // offline.
        ResultadoConsultaVistoria resultadoConsultaVistoria = new ResultadoConsultaVistoria();
        resultadoConsultaVistoria.setVistorias(new ArrayList<>());
        com.fensalio.android.app.service.rest.Status status = new com.fensalio.android.app.service.rest.Status(TipoStatus.ERRO.getCodigo());
        resultadoConsultaVistoria.setStatus(status);

        if (NetworkReceiver.isConnected() && ConnectionUtil.isGoodConnection()) {

            if (firstTime) {
                firstTime = false;
                 /* Tenta sincronizar antes de obter a lista da API se for a primeira vez */
                mensagemDialog = "Sincronizando";
                if (activity.get() != null) {
                    if (activity.get().getProgressDialog() != null && !activity.get().isFinishing() && activity.get().getProgressDialog().isShowing()) {
                        activity.get().runOnUiThread(changeText);
                    }

                }

                // The pending-sync flag is cleared only after sincronizarTodos returns.
                SincronismoService.getInstance().sincronizarTodos();
                DAOService.getInstance().marcarParametroPendenciaSincronismo(false);


            }

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            mensagemDialog = "Obtendo Vistorias";
            if (activity.get()!= null) {
                if (activity.get().getProgressDialog() != null && !activity.get().isFinishing() && activity.get().getProgressDialog().isShowing()) {
                    activity.get().runOnUiThread(changeText);
                }
            }



            mensagemDialog = "Verificando Fotos no Aparelho";
            if(activity.get() != null) {
                if (activity.get().getProgressDialog() != null && !activity.get().isFinishing() && activity.get().getProgressDialog().isShowing()) {
                    activity.get().runOnUiThread(changeText);
                }
            }



            // Replaces the default result, so from here on the status comes from the server call.
            resultadoConsultaVistoria = RestService.getInstance().obterVistoriasPorSituacao(VistoriaSituacao.AGUARDANDO_ENVIO_ARQUIVOS);


        } else {
            // After this, onPostExecute hides the status again and, because the default status is
            // ERRO, toasts its message as well.
            if(activity != null && activity.get() != null) {
                activity.get().hideStatus();
                activity.get().adicionarMensagemToast("Verifique sua internet.");
            }
        }

        return resultadoConsultaVistoria;
    }

    @Override
    protected void onPostExecute(ResultadoConsultaVistoria resultadoConsultaVistoria) {
        super.onPostExecute(resultadoConsultaVistoria);
        // Nothing is shown when the activity is gone or finishing.
        if (activity.get() != null && !activity.get().isFinishing()) {
            activity.get().hideStatus();

            if (resultadoConsultaVistoria != null && resultadoConsultaVistoria.getStatus().isSucesso()) {
                activity.get().carregarListaVistoria(resultadoConsultaVistoria);
            } else if (resultadoConsultaVistoria != null) {
                activity.get().adicionarMensagemToast(resultadoConsultaVistoria.getStatus().getMensagem());
            }

            // Drops the reference once the result is delivered.
            activity.clear();
        }
        mensagemDialog = null;
    }


}
