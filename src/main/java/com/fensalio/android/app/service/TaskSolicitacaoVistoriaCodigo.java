/*
 * Submits an inspection request together with its vehicle model to the server from a background
 * thread and returns the server's result. The UI callbacks add no behaviour of their own.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;

import java.lang.ref.WeakReference;

public class TaskSolicitacaoVistoriaCodigo extends AsyncTask<Object, Void, ResultadoSolicitacaoVistoria> {
    private final WeakReference<BaseActivity> activity;

    public TaskSolicitacaoVistoriaCodigo(final BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    // can use UI thread here
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(final ResultadoSolicitacaoVistoria s) {
        super.onPostExecute(s);
    }

    // automatically done on worker thread (separate from UI thread)
    @Override
    protected ResultadoSolicitacaoVistoria doInBackground(final Object... param) {
        // param[0] must be a SolicitacaoVistoria and param[1] a Modelo. Any other type throws
        // ClassCastException.
        SolicitacaoVistoria solicitacaoVistoria = (SolicitacaoVistoria) param[0];
        // A null model is not checked here and is passed straight to the REST call.
        Modelo fipe = (Modelo) param[1];

        // A null request returns an error status at once, without contacting the server.
        if(solicitacaoVistoria == null) {
            return new ResultadoSolicitacaoVistoria(new com.fensalio.android.app.service.rest.Status(TipoStatus.ERRO.getCodigo()));
        }

        return RestService.getInstance().solicitarVistoriaCodigo(solicitacaoVistoria, fipe);
    }
}
