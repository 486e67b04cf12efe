/*
 * Requests a password reset for the login given as the first execute argument and yields the
 * service's result as the task result.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoEsqueciSenha;

public class TaskEsqueciSenha extends AsyncTask<String, Void, ResultadoEsqueciSenha> {
	
	@Override
	protected ResultadoEsqueciSenha doInBackground(String... params) {
		String login = params[0];
		return RestService.getInstance().esqueciSenha(login);
	}


}
