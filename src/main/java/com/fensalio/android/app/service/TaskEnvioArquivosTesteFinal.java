/*
 * Background task whose doInBackground does no work and returns null.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

public class TaskEnvioArquivosTesteFinal extends AsyncTask<Void, String, String> {

	public TaskEnvioArquivosTesteFinal() {
		
	}

	@Override
	protected String doInBackground(Void... params) {
		return null;
	}
}
