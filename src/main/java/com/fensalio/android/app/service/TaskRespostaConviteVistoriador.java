/*
 * Sends the user's accept or decline answer to an inspector invitation to the server while a
 * progress status is shown. On success the local invitation is deleted and a background
 * synchronisation starts. On failure the server message is shown as a toast, and an invitation the
 * server calls invalid is also deleted locally. doInBackground keeps the invitation id in a field
 * so onPostExecute can delete it.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;
import com.fensalio.android.app.service.rest.TipoStatus;

import java.lang.ref.WeakReference;

public class TaskRespostaConviteVistoriador extends AsyncTask<Object, Void, ResultadoConviteVistoriador> {
    private final WeakReference<BaseActivity> activity;
    private Integer idConvite = null;
    private Integer idContratante = null;
    private String loginEmail = null;
    private Boolean aceitouConvite = null;

    public TaskRespostaConviteVistoriador(final BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    // can use UI thread here
    @Override
    protected void onPreExecute() {
        if (activity != null && activity.get() != null && !activity.get().isFinishing()) {
            activity.get().showStatus(activity.get(), "Processando Dados", "Aguarde ...", true, false);
        }
    }

    @Override
    protected ResultadoConviteVistoriador doInBackground(final Object... params) {
        // Param order: invitation id (Integer), login email (String), contractor id (Integer),
        // accepted flag (Boolean). The REST call takes the flag before the contractor id.
        if (params != null) {
            this.idConvite = (Integer) params[0];
            this.loginEmail = (String) params[1];
            this.idContratante = (Integer) params[2];
            this.aceitouConvite = (Boolean) params[3];
        }
        final ResultadoConviteVistoriador vistoriador
                = RestService.getInstance().responderConviteVistoriador(idConvite, loginEmail, aceitouConvite, idContratante);
        return vistoriador;
    }

    @Override
    protected void onPostExecute(final ResultadoConviteVistoriador vistoriador) {
        if (vistoriador != null && vistoriador.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
            // This runs before the activity check, so the local invitation is removed even when
            // the screen has already closed.
            DAOService.getInstance().apagarConvite(idConvite);
            if (activity.get() != null && !activity.get().isFinishing()) {
                activity.get().hideStatus();
                new SincronismoBackgroundTask(activity.get()).execute();
                activity.clear();
            }
        } else {
            if (activity.get() !=null && !activity.get().isFinishing()) {
                activity.get().hideStatus();
                // The match is on the exact message text, and this delete happens only while the
                // activity is still open.
                if (vistoriador != null && vistoriador.getStatus().getMensagem().equals("Convite Inválido.")) {
                    DAOService.getInstance().apagarConvite(idConvite);
                }
            }
            // In every failure case with a server response, the server message is shown as a toast
            // while the activity is still available.
            final BaseActivity baseActivity = activity.get();
            if (baseActivity != null && vistoriador != null) {
                baseActivity.adicionarMensagemToast(vistoriador.getStatus().getMensagem());
            }
            activity.clear();
        }
    }
}
