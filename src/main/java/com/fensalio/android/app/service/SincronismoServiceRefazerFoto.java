/*
 * Finishes a redo-photo inspection for one app id. It looks up the pending request with that id
 * (second argument 0) and asks RestService to finalize it. On success it writes the server's file
 * codes onto the local photo records, saves the inspection with its server id and marks the
 * request as no longer pending. Callers use the one lazily created instance from getInstance and
 * enter through sincronizarTodosPendentesApp, which runs the database upgrade check first. The
 * updated request and inspection are also put into VistoriaSingleton.
 */
package com.fensalio.android.app.service;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.ArquivoVistoriaDAO;
import com.fensalio.android.app.dao.ParametroDAO;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.dao.VistoriaDAO;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronismoServiceRefazerFoto {

	/**
	 * Instância static da própria classe.
	 */
	private static SincronismoServiceRefazerFoto instance = null;

	private SincronismoServiceRefazerFoto() {
		// Construtor privado para não ser possível a instanciação deste objeto
		// diretamente.
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SincronismoServiceRefazerFoto getInstance() {
		if (instance == null) {
			instance = new SincronismoServiceRefazerFoto();
		}
		return instance;
	}

	/**
	 * Sincroniza todas as vistorias pendentes do app.
	 * 
	 * @return status de sucesso
	 */
	public Status sincronizarTodosPendentesApp(String idApp) {

		// The upgrade check runs before the sync step opens any DAO.
		DAOService.getInstance().verificarUpgradeDB();

		sincronizarVistoriasPendentesApp(idApp);

		Log.i("sincronizarTodos", "fim sincronizacao");

		// The status is success whatever the sync step found or the server answered.
		return new Status(TipoStatus.SUCESSO.getCodigo());
	}

	/**
	 * Sincroniza as vistorias pendentes de envio para os servidores.
	 * 
	 */
	private void sincronizarVistoriasPendentesApp(String idApp) {
		ResultadoFinalizarVistoria resultado = null;

		Vistoria vistoria;

		Log.i("sincronizarTodos", " sincronizarVistoriasPendentesApp");
		VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
		// Opened only for reading here; it is reopened for writing before the inspection is saved.
		vistoriaDAO.openToRead();

		SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(
				MyApplication.getContext());
		// Opened for writing because the request's pending flag is updated further down.
		solicitacaoVistoriaDAO.openToWrite();

		SolicitacaoVistoria solicitacaoVistoria = solicitacaoVistoriaDAO
				.obterSolicitacaoVistoriaPorIdApp(idApp, 0);

		// With no pending request for this id, the method ends without contacting the server.
		if (solicitacaoVistoria != null) {

			Log.i("Sincronismo", solicitacaoVistoria.getNumPlaca() + " - "
					+ solicitacaoVistoria.getIdSolicitacaoVistoriaServer());
			VistoriaSingleton.getInstance().setSolicitacaoVistoria(
					solicitacaoVistoria);
			resultado = RestService.getInstance().finalizarRefazerVistoria(
					solicitacaoVistoria);

			// When the server does not report success, the request keeps its pending flag and
			// nothing local changes.
			if (resultado.getStatus().isSucesso()) {
				vistoria = DAOService.getInstance()
						.obterVistoriaPorIdVistoriaServer(
								resultado.getCodVistoriaServer().longValue());
				try {
					JSONArray jsonArquivos = null;
					JSONObject json = resultado.getStatus().getJson();
					// The server's codVistoria is set before the photos are linked, because
					// gravarFotosVistoria copies this id into each photo it updates.
					vistoria.setIdVistoriaServer(json.getInt("codVistoria"));
					// If "arquivos" is missing or JSON null, jsonArquivos stays null, no photo is
					// touched, and gravarFotosVistoria still returns true.
					if (!json.isNull("arquivos"))
						jsonArquivos = json.getJSONArray("arquivos");

					if (gravarFotosVistoria(solicitacaoVistoria, vistoria,
							jsonArquivos)) {

						vistoriaDAO.close();

						// The read-only handle from earlier is replaced by a writable one so
						// atualizar can save the inspection.
						vistoriaDAO.openToWrite();

						vistoria.setIdVistoriaServer(json.getInt("codVistoria"));

						vistoriaDAO.atualizar(vistoria);
					}

					vistoriaDAO.close();

					// The request is marked finished even when gravarFotosVistoria returned false
					// and the inspection was not saved.
					solicitacaoVistoria.setPendenteFinalizar(false);

					solicitacaoVistoriaDAO
							.atualizar(solicitacaoVistoria);

					// Atualizando os objetos na singleton.
					VistoriaSingleton.getInstance().setSolicitacaoVistoria(
							solicitacaoVistoria);
					VistoriaSingleton.getInstance().setVistoria(vistoria);
				} catch (JSONException e) {
					new EnviaExcecao().execute(e);
					e.printStackTrace();
				}
			}
			vistoriaDAO.close();
			solicitacaoVistoriaDAO.close();
		}
	}

	/**
	 * Atualiza o id de vistoria das fotos.
	 * 
	 * @param solicitacaoVistoria
	 * @param vistoria
	 * @param jsonArquivos
	 * @return false se ocorreu erro ao atualizar as fotos
	 */
	private boolean gravarFotosVistoria(SolicitacaoVistoria solicitacaoVistoria,
			Vistoria vistoria, JSONArray jsonArquivos) {

		boolean sucesso = false;
		Context context = MyApplication.getContext();

		ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(context);
		arquivoVistoriaDAO.openToWrite();

		// All photo updates share one transaction: endTransaction commits only if
		// setTransactionSuccessful was reached, otherwise every update in the loop is rolled back.
		arquivoVistoriaDAO.getDatabase().beginTransaction();
		try {
			JSONObject dadosFoto;
			if (jsonArquivos != null) {
				for (int i = 0; i < jsonArquivos.length(); i++) {
					// Each entry needs "codArquivoVistoria" and "nome"; a missing key throws, the
					// catch below runs, everything is rolled back and false is returned.
					dadosFoto = (JSONObject) jsonArquivos.get(i);

					int codArquivoVistoriaServer = dadosFoto
							.getInt("codArquivoVistoria");
					String nomeArquivo = dadosFoto.getString("nome");

					// Photos are matched by the request's app id and the file name, both quoted by
					// sqlEscapeString. For example, id 12 and name frente.jpg give
					// idSolicitacaoVistoriaApp = '12' and dcArquivo = 'frente.jpg'.
					String where = "idSolicitacaoVistoriaApp = "
							+ DatabaseUtils.sqlEscapeString(String
									.valueOf(solicitacaoVistoria
											.getIdSolicitacaoVistoriaApp()))
							+ " and dcArquivo = "
							+ DatabaseUtils.sqlEscapeString(nomeArquivo);

					List<ArquivoVistoria> listaFotos = arquivoVistoriaDAO
							.obterPorFiltro(where);
					// A file name with no local photo is skipped without error.
					if (listaFotos != null && !listaFotos.isEmpty()) {
						// Somente a primeira foto encontrada é atualizada.
						ArquivoVistoria foto = listaFotos.iterator().next();
						foto.setCodArquivoVistoriaServer(new Long(
								codArquivoVistoriaServer));
						foto.setIdVistoriaServer(new Long(vistoria
								.getIdVistoriaServer()));
						arquivoVistoriaDAO.atualizar(foto);
					}
				}
			}

			// Reached only after every entry was processed without an exception.
			sucesso = true;
			arquivoVistoriaDAO.getDatabase().setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the transaction is always ended and the DAO closed.
			arquivoVistoriaDAO.getDatabase().endTransaction();
			arquivoVistoriaDAO.close();
		}

		return sucesso;
	}

	/**
	 * Atualiza os parâmetros locais.
	 * 
	 * @param resultadoContratanteVistoria
	 */
	private void atualizarParametros(
			ResultadoContratanteVistoria resultadoContratanteVistoria) {

		// Acts only when the server sent a date. It is stored under DATA_ULTIMA_FIPE_DISPONIVEL
		// and inserted if no such parameter exists yet.
		if (resultadoContratanteVistoria != null
				&& resultadoContratanteVistoria.getDataUltimaFipe() != null) {
			ParametroDAO parametroDAO = new ParametroDAO(
					MyApplication.getContext());
			parametroDAO.openToWrite();

			Parametro parametro = parametroDAO
					.obterParametroPorNome("DATA_ULTIMA_FIPE_DISPONIVEL");

			if (parametro == null) {
				parametro = new Parametro(
						"DATA_ULTIMA_FIPE_DISPONIVEL",
						resultadoContratanteVistoria.getDataUltimaFipe());
				parametroDAO.salvar(parametro);
			} else {
				// Atualizar somente se o valor do parametro local e diferente
				// do valor que vem do servidor.
				if (parametro.getValorParametro() != null
						&& !parametro.getValorParametro().equals(
								resultadoContratanteVistoria
										.getDataUltimaFipe())) {
					parametro.setValorParametro(resultadoContratanteVistoria
							.getDataUltimaFipe());
					parametroDAO.atualizar(parametro);
				}
			}

			parametroDAO.close();

		}

	}
}
