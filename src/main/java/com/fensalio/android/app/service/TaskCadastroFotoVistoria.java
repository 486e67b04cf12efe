/*
 * Saves one photo record in the background through DAOService.salvarFotoVistoria and returns its
 * result; only params[0] is used.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.service.rest.ResultadoCadastroEntidade;

/**
 * Classe para cadastrar foto.
 * 
 */
public class TaskCadastroFotoVistoria extends AsyncTask<ArquivoVistoria, Void, ResultadoCadastroEntidade> {  

	@Override  
	protected ResultadoCadastroEntidade doInBackground(ArquivoVistoria... params) {  
		// Salvar os dados no banco local:
		return DAOService.getInstance().salvarFotoVistoria(params[0]);
	}  
}
