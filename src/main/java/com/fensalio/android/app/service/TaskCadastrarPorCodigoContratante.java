package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;

/**
 * Classe para obter os convites do vistoriador pelo codigo do contratante.
 * 
 */
public class TaskCadastrarPorCodigoContratante extends AsyncTask<String, Void, ResultadoConviteVistoriador> {  

	@Override  
	protected ResultadoConviteVistoriador doInBackground(String... params) {  
		// Any exception, including a missing parameter, is printed and null returned, so callers
		// must handle null.
		try {  
			String codigoContratante = params[0]; 
			
            // Acesso ao web service buscando os convites do vistoriador:
			ResultadoConviteVistoriador result = RestService.getInstance().obterConvitesVistoriador(codigoContratante);
			
			return result;
			
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
		return null; 
	}  
  
   
}
