package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoSalvarCadastroUsuario;

public class TaskSalvarCadastroUsuario extends AsyncTask<String, Void, ResultadoSalvarCadastroUsuario>{
	

	@Override
	protected ResultadoSalvarCadastroUsuario doInBackground(String... params) {
			RestService restService = RestService.getInstance();
			// Expects five params in order: codUsuario, cpfCnpj, nomeUsuario, email, telefone
			// (the local names below don't match them). Exceptions are not caught here.
			String login = params[0];
			String senha = params[1];
			String confirmarSenha = params[2];
			String modeloVeiculo = params[3];
			String anoModelo = params[4];

			return restService.salvarCadastroUsuario(login, senha, confirmarSenha, modeloVeiculo, anoModelo);
	}

	
}
