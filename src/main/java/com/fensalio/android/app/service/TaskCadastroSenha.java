/*
 * Updates the user's password on the server. Only if the server reports success are the same
 * values written to the local database through DAOService. A ProgressDialog is shown on the given
 * activity before the work and dismissed afterwards. The activity is held by a strong reference
 * until onPostExecute clears it.
 */
package com.fensalio.android.app.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.fensalio.android.app.activity.CadastroSenhaActivity;
import com.fensalio.android.app.service.rest.ResultadoCadastroSenha;
import com.fensalio.android.app.service.rest.TipoStatus;

/**
 * Classe para atualizar o password do usuario do aplicativo
 * 
 */
public class TaskCadastroSenha extends
		AsyncTask<String, Void, ResultadoCadastroSenha> {

	private ProgressDialog progressDialogTask = null;
	private CadastroSenhaActivity cadastroSenhaActivity = null;

	/**
	 * Construtor : Guarda a activity na qual o dialog é exibido.
	 * 
	 * @param cadastroSenhaActivity
	 */
	public TaskCadastroSenha(CadastroSenhaActivity cadastroSenhaActivity) {
		this.cadastroSenhaActivity = cadastroSenhaActivity;

	}

	@Override
	protected void onPreExecute() {

		// With a null activity no dialog is created, and onPostExecute then has nothing to
		// dismiss.
		if (cadastroSenhaActivity != null) {
			progressDialogTask = ProgressDialog.show(cadastroSenhaActivity,
					"Atualizando", "Aguarde ...", true, false);
			progressDialogTask.show();
		}
	}

	@Override
	protected ResultadoCadastroSenha doInBackground(String... params) {
		// Expected order: code, password, confirmation, e-mail.
		String codigo = params[0];
		String senha = params[1];
		String confirmacaoSenha = params[2];
		String email = params[3];

		// A null result or any non-success code skips the local update, so the stored password
		// stays as it was.
		ResultadoCadastroSenha result = RestService.getInstance().salvarSenha(
				codigo, senha, confirmacaoSenha, email);

		// Atualizar o usuariologado no DB:
		if (result != null && result.getStatus().getCodigoRetorno()
				.equals(TipoStatus.SUCESSO.getCodigo())) {

			DAOService.getInstance().salvarSenha(codigo, senha,
					confirmacaoSenha, email);
		}

		return result;
	}

	@Override
	protected void onPostExecute(ResultadoCadastroSenha result) {
		super.onPostExecute(result);
		if (progressDialogTask != null && progressDialogTask.isShowing())
			progressDialogTask.dismiss();
		// Both references are dropped once the task finishes, releasing the activity.
		progressDialogTask = null;
		cadastroSenhaActivity = null;
	}
}
