/*
 * Loads from the local database the inspection and photo configurations for the contracting party
 * of the request held in VistoriaSingleton, and stores them back into that singleton.
 * doInBackground calls init on the singleton, reads the request's idContratanteVistoria, and
 * applies the first inspection configuration and its time limit. It then replaces the singleton's
 * photo list. The result carries success, or an error with its exception; no status is assigned
 * when there is no request or contracting id.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.ConfiguracaoFotoDAO;
import com.fensalio.android.app.dao.ConfiguracaoVistoriaDAO;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.ResultadoConfiguracoesVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.List;

/**
 * Camada do serviço para obter as configurações do contratante vistoria e configurações fotos.
 * 
 */
public class TaskConfiguracaoVistoria extends
		AsyncTask<Void, Void, ResultadoConfiguracoesVistoria> {

	@Override
	protected void onPostExecute(ResultadoConfiguracoesVistoria result) {
		super.onPostExecute(result);

	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected ResultadoConfiguracoesVistoria doInBackground(Void... params) {

		VistoriaSingleton.getInstance().init();

		// Without a request or contracting id, this object is returned with no status assigned
		// here.
		ResultadoConfiguracoesVistoria result = new ResultadoConfiguracoesVistoria();
		try {

			if (VistoriaSingleton.getInstance().getSolicitacaoVistoria() != null
					&& VistoriaSingleton.getInstance().getSolicitacaoVistoria()
							.getIdContratanteVistoria() != null) {
				
				Integer idContratanteVistoria = VistoriaSingleton.getInstance()
						.getSolicitacaoVistoria().getIdContratanteVistoria();

				// Obter as configurações de vistoria:
				List<ConfiguracaoVistoria> listaConfiguracoes = getConfiguracaoVistorias(idContratanteVistoria);

				if (listaConfiguracoes != null && listaConfiguracoes.size() > 0) {

					// Only the first configuration is used. Its tempoMaximoVistoria is scaled by
					// 1000, so 300 becomes 300000. A null value throws, and the catch turns that
					// into an error result.
					ConfiguracaoVistoria config = listaConfiguracoes.get(0);
					VistoriaSingleton.getInstance().setConfiguracaoVistoria(
							config);
					VistoriaSingleton.getInstance().setTempoFotos(
							config.getTempoMaximoVistoria().intValue() * 1000);

				}

				// Obter as configurações de fotos
				getConfiguracaoFotos(idContratanteVistoria);

				result.setStatus(new com.fensalio.android.app.service.rest.Status(TipoStatus.SUCESSO.getCodigo()));
			}

		} catch (Exception e) {
			// Any exception from either query is reported as ERRO, with the exception attached.
			result.setStatus(new com.fensalio.android.app.service.rest.Status(TipoStatus.ERRO.getCodigo()));
			result.getStatus().setException(e);
		}

		return result;
	}

	/**
	 * Obter as configurações de Foto.
	 * 
	 * @param idContratanteVistoria
	 */
	private void getConfiguracaoFotos(Integer idContratanteVistoria) {
		ConfiguracaoFotoDAO configuracaoFotoDAO = new ConfiguracaoFotoDAO(
				MyApplication.getContext());
		configuracaoFotoDAO.openToRead();

		// The Integer id is put inside a double-quoted literal; 7 gives idContratanteVistoria =
		// "7".
		String where = String.format(
				"idContratanteVistoria = \"%1$s\"",
				idContratanteVistoria.toString());

		List<ConfiguracaoFoto> listaConfiguracoesFotos = configuracaoFotoDAO
				.obterPorFiltro(where);

		// The DAO is closed before the list is stored, because the list is already built.
		configuracaoFotoDAO.close();

		VistoriaSingleton.getInstance().setFotos(listaConfiguracoesFotos);

	}

	/**
	 * Obter as configurações da vistoria da tabela.
	 * 
	 * @param idContratanteVistoria
	 * @return lista de configurações do contratante
	 */
	private List<ConfiguracaoVistoria> getConfiguracaoVistorias(
			Integer idContratanteVistoria) {
		List<ConfiguracaoVistoria> listaConfiguracoes;
		// Obter o registro geral de configuração:
		ConfiguracaoVistoriaDAO configuracaoVistoriaDAO = new ConfiguracaoVistoriaDAO(
				MyApplication.getContext());
		configuracaoVistoriaDAO.openToRead();

		// Uses the same filter form as the photo query, so both look up the same contracting id.
		String where = String.format(
				"idContratanteVistoria = \"%1$s\"",
				idContratanteVistoria.toString());

		listaConfiguracoes = configuracaoVistoriaDAO
				.obterPorFiltro(where);

		configuracaoVistoriaDAO.close();
		return listaConfiguracoes;
	}
}
