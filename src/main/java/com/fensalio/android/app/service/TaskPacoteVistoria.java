/*
 * Loads the inspection packages from the local data service on a background thread and returns
 * them unchanged.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoPacoteVistoria;

public class TaskPacoteVistoria extends AsyncTask<Object, Void, ResultadoPacoteVistoria> {
	@Override
	protected ResultadoPacoteVistoria doInBackground(Object... param) {
		return DAOService.getInstance().obterPacotesVistoria();
	}
}
