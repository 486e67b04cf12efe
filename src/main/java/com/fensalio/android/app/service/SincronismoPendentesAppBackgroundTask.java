/*
 * Synchronises the items pending in the app in the background with no visible progress, passes any
 * exception from a failed run to the activity's enviarExcecao, and afterwards resets the
 * pending-synchronisation flag.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.service.rest.TipoStatus;

public class SincronismoPendentesAppBackgroundTask extends AsyncTask<Void, Void, Void> {

    private BaseActivity baseActivity;

    public SincronismoPendentesAppBackgroundTask(BaseActivity baseActivity) {

        this.baseActivity = baseActivity;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (baseActivity.getUsuarioLogado() == null) {
            return null;
        }

        // fully qualified to avoid the inherited AsyncTask.Status
        com.fensalio.android.app.service.rest.Status status = SincronismoService.getInstance().sincronizarTodosPendentesApp();

        // Only error statuses that carry an exception are forwarded; an error without one is
        // dropped.
        if (baseActivity != null && status.getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo()) && status.getException() != null) {
            baseActivity.enviarExcecao(status.getException());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void nada) {
        // Runs after every completed execution, including the early return for a missing user and
        // the error path, so the flag is reset to false even when nothing was synchronised.
        DAOService.getInstance().marcarParametroPendenciaSincronismo(false);
    }
}
