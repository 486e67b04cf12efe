/*
 * Triggers, on a worker thread, the REST import of FIPE vehicle models, with no parameters and no
 * result.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

public class TaskDownloadModelos extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        RestService.getInstance().importarModelosFipe();
        return null;
    }
}
