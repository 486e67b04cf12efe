/*
 * Uploads one inspection file on a worker thread and returns the service's result.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;

public class TaskEnviarArquivo extends AsyncTask<Object, Void, ResultadoEnvioArquivo> {

    @Override
    protected ResultadoEnvioArquivo doInBackground(Object... params) {

        // The first parameter must be a DadosVistoria with a non-null code and the second an
        // ArquivoVistoria. The code is sent as a string.
        DadosVistoria vistoria = (DadosVistoria) params[0];
        ArquivoVistoria arquivoVistoria = (ArquivoVistoria) params[1];

        ResultadoEnvioArquivo result =
                RestService.getInstance().enviarArquivo(vistoria.getCodVistoria().toString(), arquivoVistoria);

        return result;
    }
}
