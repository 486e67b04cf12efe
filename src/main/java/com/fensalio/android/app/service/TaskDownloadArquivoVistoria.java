/*
 * Downloads, on a worker thread, the file bytes for the inspection whose Integer code is the first
 * parameter.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

public class TaskDownloadArquivoVistoria extends AsyncTask<Object, Void, byte[]> {

    @Override
    protected byte[] doInBackground(Object... params) {
        Integer codVistoria = (Integer) params[0];
        return RestService.getInstance().obterArquivoVistoria(codVistoria);
    }
}
