/*
 * Fetches the logged-in user's account data from the server in the background and gives it to
 * MinhaContaActivity to fill its screen. The activity is held through a WeakReference.
 * onPreExecute shows a "Conectando" dialog. onPostExecute fills the data and hides the dialog only
 * if the activity still exists and is not finishing. The Integer arguments are never read.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.activity.MinhaContaActivity;
import com.fensalio.android.app.service.rest.ResultadoCadastroUsuario;

import java.lang.ref.WeakReference;

/**
 * Classe para obter os dados da conta do usuario
 * 
 */
public class TaskCadastroUsuario extends
		AsyncTask<Integer, Void, ResultadoCadastroUsuario> {

	private CharSequence mensagemDialog;
	private final WeakReference<MinhaContaActivity> activity;

	/**
	 * Construtor : Guarda a referencia da activity.
	 * 
	 * @param activity
	 */
	public TaskCadastroUsuario(MinhaContaActivity activity) {
		this.activity = new WeakReference<MinhaContaActivity>(activity);
	}

	@Override
	protected void onPreExecute() {
		mensagemDialog = "Conectando";
		// Requires the activity still to be referenced when the task starts, since get() is used
		// here without a null check.
		activity.get().showStatus(activity.get(), mensagemDialog.toString(),
				"Aguarde ...", true, false);
	}

	@Override
	protected ResultadoCadastroUsuario doInBackground(Integer... params) {

		// Acesso ao web service buscando o usuário:
		ResultadoCadastroUsuario result = RestService.getInstance()
				.obterCadastroUsuario();

		return result;
	}

	@Override
	protected void onPostExecute(ResultadoCadastroUsuario result) {
		super.onPostExecute(result);
		if (activity.get() != null && !activity.get().isFinishing()) {
			// The result is passed on even if it is null.
			activity.get().preencherDadosMinhaConta(result);
			activity.get().hideStatus();
			activity.clear();
		}
		mensagemDialog = null;
	}
}
