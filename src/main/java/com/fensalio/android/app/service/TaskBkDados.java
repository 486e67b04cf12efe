/*
 * Calls RestService.enviarBkBD in the background with an inspection id and an optional e-mail, and
 * returns its result unchanged.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;

public class TaskBkDados extends AsyncTask<Object, Void, ResultadoEnvioArquivo>{
	
	@Override
	protected ResultadoEnvioArquivo doInBackground(Object... params) {
		Integer idVistoria = null;
		String email = null;
		try {
			// If the first argument is missing or not an Integer, the exception is swallowed and
			// the call still goes out with a null id and a null e-mail.
			idVistoria = (Integer)params[0];
			if(params.length > 1){
				email = params[1].toString();
			}
		} catch (Exception e) {}
		return RestService.getInstance().enviarBkBD(idVistoria, email);
	}

}
