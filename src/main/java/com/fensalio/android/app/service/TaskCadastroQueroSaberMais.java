package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoCadastroQueroSaberMais;

/**
 * Classe para cadastro do "Quero saber mais" no web service.
 * 
 */
public class TaskCadastroQueroSaberMais extends AsyncTask<Object, Void, ResultadoCadastroQueroSaberMais> {  

	@Override  
	protected ResultadoCadastroQueroSaberMais doInBackground(Object... params) {  
		// Expected order: cnpj, razaoSocial, nomeFantasia, nome, email; these casts run outside
		// the try, so a wrong type fails the task.
		String cnpj = (String)params[0];
		String razaoSocial = (String)params[1]; 
		String nomeFantasia = (String)params[2]; 
		String nome = (String)params[3]; 
		String email = (String)params[4]; 	
		
		try {  			
            // Acesso ao web service enviando o cadastro:
			ResultadoCadastroQueroSaberMais result = RestService.getInstance().salvarCadastroQueroSaberMais(cnpj, razaoSocial, nomeFantasia, nome, email);
			return result;
		} catch (Exception ex) {  
			// Failures become a result with status code 0 carrying the exception.
			return new ResultadoCadastroQueroSaberMais(new com.fensalio.android.app.service.rest.Status(Integer.valueOf(0)),ex);
		}
	}  
}
