/*
 * Fetches the locally stored inspection requests still to be done, with null as the second
 * criterion, and returns the data service's result unchanged.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;

public class TaskSolicitacoesVistorias extends AsyncTask<Integer, Void, ResultadoSolicitacaoVistoria> {
	@Override
	protected ResultadoSolicitacaoVistoria doInBackground(Integer... param) {
		ResultadoSolicitacaoVistoria resultado = null;
		
		resultado = DAOService.getInstance().obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao.A_REALIZAR, null);
		return resultado;
	}
}
