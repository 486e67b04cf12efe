/*
 * Sends the file update for one DadosVistoria to the server in the background, with the logged-in
 * user's id taken from the held activity. The activity is held through a WeakReference. A dialog
 * is shown before the work and hidden afterwards, and a VistoriaPendenteActivity reruns its
 * search. The result of the server call is not read.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.util.ConnectionUtil;

import java.lang.ref.WeakReference;

/**
 * Classe para atualização dos arquivos das vistorias no web service.
 *
 */
public class TaskAtualizarArquivosVistoria extends AsyncTask<DadosVistoria, Void, Void> {
	
	private final WeakReference<BaseActivity> activity;

	/**
	 * Construtor : Guarda a referencia da activity.
	 * 
	 * @param activity
	 */
	public TaskAtualizarArquivosVistoria(BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity != null && activity.get() != null
				&& !activity.get().isFinishing()) {
			activity.get().showStatus(activity.get(), "Atualizando",
					"Aguarde ...", true, false);
		}
	}

	@Override
	@SafeVarargs
	protected final Void doInBackground(DadosVistoria... params) {

		if (NetworkReceiver.isConnected() && ConnectionUtil.isGoodConnection()) {
			// If the activity has already been collected, the server call is skipped, because the
			// user id comes from the activity.
			BaseActivity act = activity.get();
			if (act != null) {
				RestService
				.getInstance()
				.atualizarArquivosVistoria(params[0],
						act.getUsuarioLogado().getId());
			}

		} else {
			if (activity.get() != null && !activity.get().isFinishing()) {
				activity.get().hideStatus();
				activity.get().adicionarMensagemToast(
						"Por favor, verifique sua Internet.");
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (activity.get() != null && !activity.get().isFinishing()) {
			
			// The list is searched again so it reflects the updated files.
			if(activity.get() instanceof VistoriaPendenteActivity){
				((VistoriaPendenteActivity)activity.get()).pesquisar(null);
			}
			
			activity.get().hideStatus();
			activity.clear();
		}
	}
}
