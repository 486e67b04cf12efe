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
		// Expected order: nomeContato, nomeEmpresa, email, fone1, fone2; these casts run outside
		// the try, so a wrong type fails the task.
		String nomeContato = (String)params[0];
		String nomeEmpresa = (String)params[1]; 
		String email = (String)params[2]; 
		String fone1 = (String)params[3]; 
		String fone2 = (String)params[4]; 	
		
		try {  			
            // Acesso ao web service enviando o cadastro:
			ResultadoCadastroQueroSaberMais result = RestService.getInstance().salvarCadastroQueroSaberMais(nomeContato, nomeEmpresa, email, fone1, fone2);
			return result;
		} catch (Exception ex) {  
			// Failures become a result with status code 0 carrying the exception.
			return new ResultadoCadastroQueroSaberMais(new com.fensalio.android.app.service.rest.Status(Integer.valueOf(0)),ex);
		}
	}  
}
