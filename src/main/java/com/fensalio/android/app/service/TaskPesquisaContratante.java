/*
 * Looks up a contracting party through the local data service, off the UI thread, using the code
 * given as the first parameter.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;
import android.util.Log;

import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;

public class TaskPesquisaContratante extends AsyncTask<String, Void, ResultadoContratanteVistoria> {
    @Override
    protected ResultadoContratanteVistoria doInBackground(String... params) {
        String codigo = params[0];
        try {
            Log.i("TaskContratante", "obterDadosContratante");
            return DAOService.getInstance().obterDadosContratanteVistoria(codigo);
        } catch (Exception e) {
            ResultadoContratanteVistoria r = new ResultadoContratanteVistoria();
            r.setStatus(new com.fensalio.android.app.service.rest.Status(TipoStatus.ERRO.getCodigo()));
            r.getStatus().setException(e);
            return r;
        }
    }
}
