/*
 * Deletes a list of inspection requests on the server in the background, then deletes locally the
 * ones the server accepted or reported as not found. The activity is held through a WeakReference,
 * so the task does not keep a closed screen in memory. A progress dialog is shown before the work
 * and hidden afterwards, and a VistoriaPendenteActivity reruns its search so its list is
 * refreshed. Without a good connection nothing is deleted and a toast asks the user to check the
 * Internet.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.network.NetworkReceiver;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.util.ConnectionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe para exclusão das solicitações de vistoria no web service.
 * 
 */
public class TaskApagarSolicitacaoVistoria extends
		AsyncTask<List<SolicitacaoVistoria>, Void, List<SolicitacaoVistoria>> {
	
	/**
	 * Every use checks get() for null because the activity may already have been collected.
	 */
	private final WeakReference<BaseActivity> activity;

	/**
	 * Construtor : Guarda a referencia da activity.
	 * 
	 * @param activity
	 */
	public TaskApagarSolicitacaoVistoria(BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}

	@Override
	protected void onPreExecute() {
		if (activity != null && activity.get() != null
				&& !activity.get().isFinishing()) {
			activity.get().showStatus(activity.get(), "Processando",
					"Aguarde ...", true, false);
		}
	}

	@Override
	@SafeVarargs
	protected final List<SolicitacaoVistoria> doInBackground(
			List<SolicitacaoVistoria>... params) {

		List<SolicitacaoVistoria> listaExcluidos = new ArrayList<SolicitacaoVistoria>();

		// Only the first argument is read; it holds every request to delete.
		List<SolicitacaoVistoria> listaParaExcluir = params[0];

		if (NetworkReceiver.isConnected() && ConnectionUtil.isGoodConnection()) {

			for (SolicitacaoVistoria solicitacao : listaParaExcluir) {
				Integer idUsuario = solicitacao.getIdUsuario();
				Integer idSolicitacaoVistoriaServer = solicitacao
						.getIdSolicitacaoVistoriaServer();
				com.fensalio.android.app.service.rest.Status status = RestService
						.getInstance()
						.excluirSolicitacaoVistoria(
								idSolicitacaoVistoriaServer, idUsuario);

				// Both success and the server's not-found message count as deleted, so a request
				// already gone on the server is still removed locally. Any other answer keeps the
				// request locally and forwards its exception, if one exists, to the activity.
				if (status.getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())
						|| isSolicitacaoNaoEncontrada(status.getMensagem())) {
					listaExcluidos.add(solicitacao);
				} else {
					if (status.getException() != null) {
						if (activity != null && activity.get() != null)
							activity.get().enviarExcecao(status.getException());
					}
				}
			}

			// Excluir as solicitações da base local.
			DAOService.getInstance().apagarSolicitacoesVistoria(listaExcluidos);

		} else {
			if (activity.get() != null && !activity.get().isFinishing()) {
				activity.get().hideStatus();
				activity.get().adicionarMensagemToast(
						"Por favor, verifique sua Internet.");
			}
		}

		// The list is empty when offline, or when the server accepted no deletion.
		return listaExcluidos;
	}

	private boolean isSolicitacaoNaoEncontrada(String mensagem) {
		boolean naoEncontrado = false;
		// The comparison is exact, so any other wording from the server counts as a failure.
		if(mensagem != null && mensagem.equals("Solicitação de Vistoria não encontrada.")){
			naoEncontrado = true;
		}
		return naoEncontrado;
	}

	@Override
	protected void onPostExecute(List<SolicitacaoVistoria> result) {
		super.onPostExecute(result);

		if (activity.get() != null && !activity.get().isFinishing()) {
			
			// The pending list is searched again so the deleted requests disappear from the
			// screen.
			if(activity.get() instanceof VistoriaPendenteActivity){
				((VistoriaPendenteActivity)activity.get()).pesquisar(null);
			}			
			
			activity.get().hideStatus();
			activity.clear();
		}
	}
}
