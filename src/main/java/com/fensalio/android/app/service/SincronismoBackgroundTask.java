/*
 * Runs a full synchronisation off the main thread while a progress status is shown on the calling
 * activity, then refreshes that activity according to its type. The activity is held through a
 * WeakReference so the task does not keep it alive, and each step checks that it is still there
 * before touching it.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.ContratanteVistoriaActivity;
import com.fensalio.android.app.activity.NovaVistoriaActivity;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.service.rest.TipoStatus;

import java.lang.ref.WeakReference;

public class SincronismoBackgroundTask extends AsyncTask<Void, Void, Void> {

    private final WeakReference<BaseActivity> activity;

    public SincronismoBackgroundTask(BaseActivity activity){
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    @Override
    protected void onPreExecute() {
        if (activity != null && activity.get() != null && !activity.get().isFinishing()) {
            activity.get().showStatus(activity.get(), "Sincronizando Dados", "Aguarde ...", true, false);
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // fully qualified to avoid the inherited AsyncTask.Status
        com.fensalio.android.app.service.rest.Status status = SincronismoService.getInstance().sincronizarTodos();

        // On an error code the progress status is hidden and a toast is shown, with a fixed
        // fallback text when the server sent no message.
        if (activity.get() != null && status.getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {
            activity.get().hideStatus();
            activity.get().adicionarMensagemToast((status.getMensagem() != null) ? status.getMensagem() : "Não foi possível conectar ao Servidor. Verifique sua conexão.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void nada) {
        if (activity.get() != null && !activity.get().isFinishing()) {
            // The pending list reruns its search, the contracting-party screen refreshes and the
            // new-inspection screen goes back; any other activity only has its progress status
            // hidden.
            if (activity.get() instanceof VistoriaPendenteActivity) {
                ((VistoriaPendenteActivity)activity.get()).pesquisar(null);
            } else if (activity.get() instanceof ContratanteVistoriaActivity) {
                ((ContratanteVistoriaActivity)activity.get()).initiateRefresh();
            } else if (activity.get() instanceof NovaVistoriaActivity) {
                activity.get().onBackPressed();
            }

            activity.get().hideStatus();
            activity.clear();
        }
    }
}
