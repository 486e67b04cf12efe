package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoSalvarCadastroUsuario;

public class TaskSalvarCadastroUsuario extends AsyncTask<String, Void, ResultadoSalvarCadastroUsuario>{
	

	@Override
	protected ResultadoSalvarCadastroUsuario doInBackground(String... params) {
			RestService restService = RestService.getInstance();
			// Expects five params in order: codUsuario, cpfCnpj, nomeUsuario, email, telefone.
			// Exceptions are not caught here.
			String codUsuario = params[0];
			String cpfCnpj = params[1];
			String nomeUsuario = params[2];
			String email = params[3];
			String telefone = params[4];

			return restService.salvarCadastroUsuario(codUsuario, cpfCnpj, nomeUsuario, email, telefone);
	}

	
}
