/*
 * Finalizes the inspection request given as the first execute argument through the data service on
 * a background thread, yielding the service's result as the task result.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;

public class TaskFinalizarVistoria extends AsyncTask<SolicitacaoVistoria, Void, ResultadoFinalizarVistoria> {
	
	@Override
	protected ResultadoFinalizarVistoria doInBackground(SolicitacaoVistoria... params) {
		return DAOService.getInstance().finalizarVistoria(params[0]);
	}
}
