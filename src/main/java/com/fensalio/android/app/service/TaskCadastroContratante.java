package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoCadastroContratante;
import com.fensalio.android.app.service.rest.TipoPessoa;

/**
 * Classe para cadastro do Contratante no web service.
 * 
 */
public class TaskCadastroContratante extends AsyncTask<Object, Void, ResultadoCadastroContratante> {  

	@Override  
	protected ResultadoCadastroContratante doInBackground(Object... params) {  
		// Expected order: login, senha, cpfCnpj, nome, fone1, TipoPessoa; these casts
		// run outside the try, so a wrong type fails the task instead of returning an error
		// result.
		String login = (String)params[0];
		String senha = (String)params[1]; 
		String cpfCnpj = (String)params[2]; 
		String nome = (String)params[3]; 
		String fone1 = (String)params[4]; 
		TipoPessoa tipoPessoa = (TipoPessoa)params[5];
		
		try {  			
            // Acesso ao web service enviando o cadastro do contratante:
			ResultadoCadastroContratante result = RestService.getInstance().salvarCadastroContratante(login, senha, cpfCnpj, nome, fone1, tipoPessoa);
			return result;
		} catch (Exception ex) {  
			// Failures become a result with status code 0 carrying the exception.
			return new ResultadoCadastroContratante(new com.fensalio.android.app.service.rest.Status(Integer.valueOf(0)),ex);
		}
	}  
}
