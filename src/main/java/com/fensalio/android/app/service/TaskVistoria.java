/*
 * Fetches from the server the inspection whose data id is the first parameter and returns the REST
 * service's result without catching exceptions.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoVistoria;

public class TaskVistoria extends AsyncTask<Integer, Void, ResultadoVistoria> {
    @Override
    protected ResultadoVistoria doInBackground(Integer... param) {
        ResultadoVistoria resultado = null;
        Integer idDadosVistoria = param[0];

        resultado = RestService.getInstance().obterVistoria(idDadosVistoria);

        return resultado;
    }
}
