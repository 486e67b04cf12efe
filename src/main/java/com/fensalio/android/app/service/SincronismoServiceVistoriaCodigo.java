/*
 * Pushes a locally finished inspection to the server and pulls the logged-in user's inspection
 * settings down into local tables. When RestService.finalizarVistoria succeeds, the returned
 * codVistoria and file codes are written back onto the Vistoria row and its ArquivoVistoria rows.
 * The settings sync refreshes the login token, then rewrites the invite, contractor,
 * configuration, accessory, photo-configuration and FIPE-date tables. Every method opens its own
 * DAOs and closes them before returning, and the current request and inspection are also published
 * in VistoriaSingleton.
 */
package com.fensalio.android.app.service;

import android.content.Context;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.AcessorioDAO;
import com.fensalio.android.app.dao.ArquivoVistoriaDAO;
import com.fensalio.android.app.dao.ConfiguracaoFotoDAO;
import com.fensalio.android.app.dao.ConfiguracaoVistoriaDAO;
import com.fensalio.android.app.dao.ContratanteVistoriaDAO;
import com.fensalio.android.app.dao.ConviteVistoriadorDAO;
import com.fensalio.android.app.dao.ParametroDAO;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.dao.VistoriaDAO;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.ConviteVistoriador;
import com.fensalio.android.app.service.rest.DadosConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.DadosConviteVistoriador;
import com.fensalio.android.app.service.rest.DadosFoto;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.service.rest.ResultadoCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoConfiguracoesVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.rest.ResultadoLoginUsuario;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ResultadoSolicitarVistoria;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created single instance with no fields besides the instance itself, so every piece of
 * state lives in the local database or in VistoriaSingleton.
 */
public class SincronismoServiceVistoriaCodigo {

	/**
	 * Created on the first call to getInstance and then reused for the life of the process.
	 */
	private static SincronismoServiceVistoriaCodigo instance;

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private SincronismoServiceVistoriaCodigo() {

	}

	public static SincronismoServiceVistoriaCodigo getInstance() {

		if (instance == null) {
			instance = new SincronismoServiceVistoriaCodigo();
		}

		return instance;
	}

	/**
	 * Método responsável por sincronizar todos os dados pendentes
	 * 
	 * @param idSolicitacaoApp
	 * @return Status
	 */
	public Status sincronizarTodosPendentesApp(String idSolicitacaoApp) {

		// The database upgrade check runs before any DAO read so the queries below see the current
		// schema.
		DAOService.getInstance().verificarUpgradeDB();

		// This is the only step run here, and its outcome is not inspected: the returned status is
		// SUCESSO even when nothing was sent or a JSON error was reported.
		sincronizarVistoriasPendentesApp(idSolicitacaoApp);

		Log.i("sincronizarTodos", "fim sincronizacao");
		return new Status(TipoStatus.SUCESSO.getCodigo());
	}

	private void sincronizarVistoriasPendentesApp(String idSolicitacaoApp) {

		Log.i("sincronizarTodos", " sincronizarVistoriasPendentesApp");

		VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
		vistoriaDAO.openToRead();
		// The id arrives as text and is converted with new Long, so a null or non-numeric value
		// throws NumberFormatException before any DAO is touched.
		Vistoria vistoria = vistoriaDAO.obterPorSolicitacaoVistoriaApp(new Long(idSolicitacaoApp));

		// Closed straight after the read because the connection was opened read-only; it is
		// reopened for writing only once the photos are stored.
		vistoriaDAO.close();

		SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
		// This write connection stays open through the whole method and is closed at the end,
		// whichever branch was taken.
		dao.openToWrite();

		// Only an inspection with no server id (null or 0) is sent, so calling again after a
		// successful save finds nothing to do.
		if (vistoria != null && (vistoria.getIdVistoriaServer() == null || vistoria.getIdVistoriaServer() == 0)) {

			// The request is looked up by its app id together with the inspection's user id, so a
			// request belonging to another user is not found.
			SolicitacaoVistoria solicitacaoVistoria = dao.obterSolicitacaoVistoriaPorIdApp(vistoria.getIdSolicitacaoVistoriaApp()
			        .toString(), vistoria.getIdUsuario());

			if (solicitacaoVistoria != null) {

				Log.i("Sincronismo", solicitacaoVistoria.getNumPlaca() + " - " + solicitacaoVistoria.getIdSolicitacaoVistoriaServer());

				// The request is placed in VistoriaSingleton before the REST call and again after
				// the local updates.
				VistoriaSingleton.getInstance().setSolicitacaoVistoria(solicitacaoVistoria);

				ResultadoFinalizarVistoria resultadoFinalizacao = RestService.getInstance().finalizarVistoria(solicitacaoVistoria);

				if (resultadoFinalizacao.getStatus().isSucesso()) {

					try {

						// The success payload must carry an integer codVistoria, and may carry an
						// arquivos array; a missing codVistoria throws JSONException, which skips
						// every local write below.
						JSONObject jsonObject = resultadoFinalizacao.getStatus().getJson();
						vistoria.setIdVistoriaServer(jsonObject.getInt("codVistoria"));

						JSONArray jsonArray = null;

						// isNull is true both for an absent key and for a JSON null, and in either
						// case jsonArray stays null and gravarFotosVistoria writes no file ids but
						// still returns true.
						if (!jsonObject.isNull("arquivos")) {
							jsonArray = jsonObject.getJSONArray("arquivos");
						}

						boolean sucesso = gravarFotosVistoria(solicitacaoVistoria, vistoria, jsonArray);

						// Only after the file ids are committed does the Vistoria row receive its
						// server id; otherwise the row keeps null or 0, which the check above
						// still treats as not sent.
						if (sucesso) {
							// Closed and reopened in write mode, since the earlier open was
							// read-only.
							vistoriaDAO.close();
							vistoriaDAO.openToWrite();

							vistoria.setIdVistoriaServer(jsonObject.getInt("codVistoria"));
							vistoriaDAO.atualizar(vistoria);
						}

						vistoriaDAO.close();

						// The pending flag is cleared once the payload has been parsed, whether or
						// not the photo ids were stored.
						solicitacaoVistoria.setPendenteFinalizar(false);
						dao.atualizar(solicitacaoVistoria);

						VistoriaSingleton.getInstance().setSolicitacaoVistoria(solicitacaoVistoria);
						VistoriaSingleton.getInstance().setVistoria(vistoria);

					} catch (JSONException e) {
						// JSON errors are forwarded through EnviaExcecao and leave the request
						// flagged as pending, because the update above is skipped.
						new EnviaExcecao().execute(e);
						e.printStackTrace();
					}

				}

			}

		}

		dao.close();

	}

	/**
	 * Grava os codigo que vieram do servidor nas fotos da vistoria
	 * 
	 * @param solicitacaoVistoria
	 * @param vistoria
	 * @param jsonArray
	 * @return
	 */
	private boolean gravarFotosVistoria(SolicitacaoVistoria solicitacaoVistoria, Vistoria vistoria, JSONArray jsonArray) {

		Context context = MyApplication.getContext();
		// One transaction wraps every file update, so either all server file codes are written or
		// none.
		ArquivoVistoriaDAO dao = new ArquivoVistoriaDAO(context);
		dao.openToWrite();
		dao.getDatabase().beginTransaction();

		boolean sucesso = false;

		try {

			if (jsonArray != null) {

				for (int i = 0; i < jsonArray.length(); i++) {

					// A non-object element makes the cast throw; the generic catch below then
					// rolls the whole batch back and returns false.
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);

					// Each entry needs codArquivoVistoria and nome, and getInt or getString throws
					// if either is missing.
					Integer codArquivoVistoriaServer = jsonObject.getInt("codArquivoVistoria");
					String dcArquivo = jsonObject.getString("nome");

					// aspas duplas escapadas para o nome caber no literal do filtro
					String where = String.format("idSolicitacaoVistoriaApp = \"%1$s\" and dcArquivo = \"%2$s\"",
					        solicitacaoVistoria.getIdSolicitacaoVistoriaApp(), dcArquivo.replace("\"", "\"\""));

					// For app id 7 and the name frente.jpg the filter reads
					// idSolicitacaoVistoriaApp = "7" and dcArquivo = "frente.jpg", matching the
					// file saved under that request.
					List<ArquivoVistoria> lista = dao.obterPorFiltro(where);

					// Only the first matching row is updated; a name with no local match is
					// skipped without affecting the result.
					if (lista != null && !lista.isEmpty()) {
						ArquivoVistoria arquivoVistoria = lista.iterator().next();

						arquivoVistoria.setCodArquivoVistoriaServer(codArquivoVistoriaServer.longValue());

						// Relies on the caller having already set the inspection's server id,
						// which sincronizarVistoriasPendentesApp does before calling here.
						arquivoVistoria.setIdVistoriaServer(vistoria.getIdVistoriaServer().longValue());
						dao.atualizar(arquivoVistoria);
					}

				}

			}

			// Also reached for a null or empty array, so no files at all still counts as success.
			sucesso = true;
			dao.getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			// Any exception leaves sucesso false, and ending the transaction without marking it
			// successful rolls back every update made so far.
			e.printStackTrace();
		} finally {
			// The finally block ends the transaction and closes the connection on both the success
			// and the failure path.
			dao.getDatabase().endTransaction();
			dao.close();
		}

		return sucesso;
	}

	/**
	 * Refreshes the login token if needed, then replaces the local invites, contractors and each
	 * contractor's configurations, accessories and photo settings with what the server returns for
	 * the user's login.
	 */
	public void sincronizarDadosConfiguracaoUsuario(Usuario usuario) {

		Log.i("sincronizarTodos", " sincronizarDadosConfiguracaoUsuario");

		// A null argument falls back to the logged-in user stored on the device.
		if (usuario == null) {
			usuario = Util.getUsuarioLogado(MyApplication.getContext());
		}

		{
			Log.i("sincronizarConfiguracao", "token");
			// The token check always uses the stored logged-in user, even when a different user
			// was passed in.
			Usuario usuarioBanco = Util.getUsuarioLogado(MyApplication.getContext());

			// token
			if (usuarioBanco.getTokenLogin() == null) {
				// Only when no token is stored does it log in again with the stored credentials,
				// saving the returned user data when the call reports SUCESSO.
				ResultadoLoginUsuario loginUsuario = RestService.getInstance().login(usuarioBanco.getLogin(), usuarioBanco.getSenha());
				if (loginUsuario != null && loginUsuario.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
					DAOService.getInstance().atualizarUsuarioBD(usuarioBanco.getLogin(), usuarioBanco.getSenha(),
					        loginUsuario.getDadosUsuario());
				}
			}
		}

		Log.i("sincronizarConfiguracao", "Configuracoes");

		ConfiguracaoVistoriaDAO configuracaoVistoriaDAO = new ConfiguracaoVistoriaDAO(MyApplication.getContext());
		// These four DAOs are opened for writing here and stay open until the end of the method,
		// across every REST call below.
		configuracaoVistoriaDAO.openToWrite();

		ContratanteVistoriaDAO contratanteVistoriaDAO = new ContratanteVistoriaDAO(MyApplication.getContext());
		contratanteVistoriaDAO.openToWrite();

		AcessorioDAO acessorioDAO = new AcessorioDAO(MyApplication.getContext());
		acessorioDAO.openToWrite();

		ConfiguracaoFotoDAO configuracaoFotoDAO = new ConfiguracaoFotoDAO(MyApplication.getContext());
		configuracaoFotoDAO.openToWrite();

		{
			Log.i("DadosConfiguracao", "obterDadosContratanteVistoria");
			// The response is used without a null check, so the REST call is expected to always
			// return an object.
			ResultadoContratanteVistoria obterDadosContratanteVistoria = RestService.getInstance().obterDadosContratanteVistoria(
			        usuario.getLogin());
			// The FIPE date parameter is updated before any table is rewritten.
			atualizarParametros(obterDadosContratanteVistoria);

			// Invites are replaced only when the server returns at least one; a null or empty list
			// keeps the invites already stored.
			if (obterDadosContratanteVistoria.getDadosConviteVistoriador() != null
			        && obterDadosContratanteVistoria.getDadosConviteVistoriador().size() > 0) {

				ConviteVistoriadorDAO conviteVistoriadorDAO = new ConviteVistoriadorDAO(MyApplication.getContext());
				conviteVistoriadorDAO.openToWrite();

				// Every invite row is deleted, not only those of this user, before the server list
				// is inserted.
				conviteVistoriadorDAO.deleteAll();

				for (DadosConviteVistoriador dadosConviteVistoriador : obterDadosContratanteVistoria.getDadosConviteVistoriador()) {

					ConviteVistoriador cv = new ConviteVistoriador();
					cv.setIdConviteVistoriador(dadosConviteVistoriador.getIdConviteVistoriador());
					cv.setIdContratanteVistoria(dadosConviteVistoriador.getContratanteVistoria().getIdContratanteVistoria());
					cv.setLoginEmail(dadosConviteVistoriador.getLoginEmail());
					cv.setNomeContratante(dadosConviteVistoriador.getContratanteVistoria().getNomeContratante());
					cv.setCpfCnpj(dadosConviteVistoriador.getContratanteVistoria().getCpfCnpj());

					conviteVistoriadorDAO.salvar(cv);
				}
				
				conviteVistoriadorDAO.close();
			}

			// This user's contractors are deleted on every run, so an empty server list leaves the
			// user with none stored locally.
			contratanteVistoriaDAO.deletarPorIdUsuario(usuario.getIdUsuario().toString());
			if (obterDadosContratanteVistoria.getDadosContratantesVistoria() != null
			        && obterDadosContratanteVistoria.getDadosContratantesVistoria().size() > 0) {

				for (ContratanteVistoria contratanteVistoria : obterDadosContratanteVistoria.getDadosContratantesVistoria()) {

					// Chooses between update and insert according to whether a row with the same
					// contractor key is still present.
					ContratanteVistoria contratanteVistoriaDB = contratanteVistoriaDAO.obterPelaChave(contratanteVistoria.getIdContratanteVistoria()
					        .toString());

					// The user id is stamped onto the server object before it is saved, tying the
					// contractor to this user.
					contratanteVistoria.setIdUsuario(usuario.getIdUsuario());

					if (contratanteVistoriaDB != null) {
						contratanteVistoriaDAO.atualizar(contratanteVistoria);
					} else {
						contratanteVistoriaDAO.salvar(contratanteVistoria);
					}

					{
						// Photo settings, configurations and accessories of the contractor are
						// cleared before the fetch, so a failed fetch leaves the contractor with
						// no configuration rows.
						configuracaoFotoDAO.deletarPorIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria().toString());
						configuracaoVistoriaDAO.deletarPorIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria().toString());
						acessorioDAO.deletarPorIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria().toString());

						Log.i("DadosConfiguracao", "obterConfiguracaoVistoria");
						// One REST call is made per contractor, in the order the server listed
						// them.
						ResultadoConfiguracoesVistoria configuracoesVistoria = RestService.getInstance().obterConfiguracoesVistoria(
						        contratanteVistoria.getIdContratanteVistoria());

						// Rows are recreated only when the response has a status whose code is
						// SUCESSO.
						if (configuracoesVistoria != null && configuracoesVistoria.getStatus() != null
						        && configuracoesVistoria.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {

							if (configuracoesVistoria.getDadosConfiguracoesVistoria() != null) {

								for (DadosConfiguracaoVistoria dadosConfiguracaoVistoria : configuracoesVistoria
								        .getDadosConfiguracoesVistoria()) {

									// Fields are copied one by one; note that tipoVeiculo comes
									// from getTipoVeiculoFipe and tamanhoMaximoVideo from
									// getTamanhoVideo.
									ConfiguracaoVistoria configuracaoVistoria = new ConfiguracaoVistoria();
									configuracaoVistoria.setIdConfiguracaoVistoria(dadosConfiguracaoVistoria
									        .getIdConfiguracaoVistoria());
									configuracaoVistoria.setIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria());
									configuracaoVistoria.setNome(dadosConfiguracaoVistoria.getNome());

									configuracaoVistoria.setAssinaturaClienteObrigatorio(dadosConfiguracaoVistoria
									        .getAssinaturaClienteObrigatorio());

									configuracaoVistoria.setEnviarEmailVistoriasVistoriadores(dadosConfiguracaoVistoria
									        .getEnviarEmailVistoriasVistoriadores());
									configuracaoVistoria.setFotoVistoriador(dadosConfiguracaoVistoria.getFotoVistoriador());
									configuracaoVistoria.setIncluirQrCode(dadosConfiguracaoVistoria.getIncluirQrCode());
									configuracaoVistoria.setNaoExibirContratoParaAssinatura(dadosConfiguracaoVistoria
									        .isNaoExibirContratoParaAssinatura());
									configuracaoVistoria.setQtdeMinimaFotos(dadosConfiguracaoVistoria.getQtdeMinimaFotos());
									configuracaoVistoria.setQtdeMaximaFotos(dadosConfiguracaoVistoria.getQtdeMaximaFotos());
									configuracaoVistoria.setReceberEmailVistorias(dadosConfiguracaoVistoria
									        .getReceberEmailVistorias());

									configuracaoVistoria.setTipoVeiculo(dadosConfiguracaoVistoria.getTipoVeiculoFipe());
									configuracaoVistoria
									        .setTempoMaximoVistoria(dadosConfiguracaoVistoria.getTempoMaximoVistoria());

									configuracaoVistoria.setFazerVideo(dadosConfiguracaoVistoria.getFazerVideo());
									configuracaoVistoria.setInstrucaoVideo(dadosConfiguracaoVistoria.getInstrucaoVideo());
									configuracaoVistoria.setTamanhoMaximoVideo(dadosConfiguracaoVistoria.getTamanhoVideo());

									// The configuration is saved before its children, which reuse
									// its id from the object just saved.
									configuracaoVistoriaDAO.salvar(configuracaoVistoria);

									if (dadosConfiguracaoVistoria != null && dadosConfiguracaoVistoria.getAcessorios() != null) {

										for (Acessorio acessorio : dadosConfiguracaoVistoria.getAcessorios()) {

											// Each accessory from the server is stamped with both
											// the contractor id and the configuration id before
											// being saved as is.
											acessorio.setIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria());
											acessorio
											        .setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());

											acessorioDAO.salvar(acessorio);
										}

									}

									if (dadosConfiguracaoVistoria != null && dadosConfiguracaoVistoria.getFotos() != null) {

										for (DadosFoto foto : dadosConfiguracaoVistoria.getFotos()) {

											// A photo setting is built from the server DadosFoto,
											// keeping its order, template hash and camera facing,
											// and linked to the same contractor and configuration.
											ConfiguracaoFoto fotoConfiguracao = new ConfiguracaoFoto();
											fotoConfiguracao.setIdConfiguracaoFoto(foto.getIdConfiguracaoFoto());
											fotoConfiguracao.setNomeFoto(foto.getNomeFoto());
											fotoConfiguracao.setOrdem(foto.getOrdemFoto());
											fotoConfiguracao.setMd5Modelo(foto.getMd5Modelo());
											fotoConfiguracao.setPossuiModelo(foto.getPossuiModelo());

											fotoConfiguracao.setIdContratanteVistoria(contratanteVistoria.getIdContratanteVistoria());
											fotoConfiguracao.setIdConfiguracaoVistoria(configuracaoVistoria.getIdConfiguracaoVistoria());

											fotoConfiguracao.setCameraFacing(foto.getCameraFacing());

											configuracaoFotoDAO.salvar(fotoConfiguracao);
										}
									}

								}
							}
						}
					}
				}
			}
		}

		// The invite DAO was closed inside its own block; these are the four opened at the start.
		configuracaoVistoriaDAO.close();
		contratanteVistoriaDAO.close();
		acessorioDAO.close();
		configuracaoFotoDAO.close();

	}

	/**
	 * Stores the server's FIPE date under DATA_ULTIMA_FIPE_DISPONIVEL, inserting it when absent
	 * and updating it when the stored value differs; a null response or date changes nothing.
	 */
	private void atualizarParametros(ResultadoContratanteVistoria obterDadosContratanteVistoria) {
		if (obterDadosContratanteVistoria != null && obterDadosContratanteVistoria.getDataUltimaFipe() != null) {

			ParametroDAO parametroDAO = new ParametroDAO(MyApplication.getContext());
			parametroDAO.openToWrite();

			Parametro parametro = parametroDAO.obterParametroPorNome("DATA_ULTIMA_FIPE_DISPONIVEL");
			if (parametro == null) {
				parametro = new Parametro("DATA_ULTIMA_FIPE_DISPONIVEL", obterDadosContratanteVistoria.getDataUltimaFipe());
				parametroDAO.salvar(parametro);
			} else if (parametro.getValorParametro() != null
			        && !parametro.getValorParametro().equals(obterDadosContratanteVistoria.getDataUltimaFipe())) {
				parametro.setValorParametro(obterDadosContratanteVistoria.getDataUltimaFipe());
				parametroDAO.atualizar(parametro);
			}
			parametroDAO.close();
		}
	}

	/**
	 * Método responsável por sincronizar de acordo com o que vem do servidor
	 * 
	 */
	private Status sincronizarSolicitacoesVistoriaPendentesServer() {

		// Starts as ERRO and becomes SUCESSO only after the transaction has been marked
		// successful.
		Status status = new Status(TipoStatus.ERRO.getCodigo());

		Log.i("sincronizarTodos", " sincronizarSolicitacoesVistoriaPendentesServer");

		Usuario usuarioLogado = Util.getUsuarioLogado(MyApplication.getContext());

		if (usuarioLogado == null) {
			status.setMensagem("Nenhum usuário logado, faça um novo login");
			return status;
		}

		// Asks the server for the requests still in A_REALIZAR; the second argument is passed as
		// null.
		ResultadoSolicitacaoVistoria resultadoSolicitacao = RestService.getInstance().obterSolicitacoesVistorias(
		        SolicitacaoVistoriaSituacao.A_REALIZAR, null);

		// A server error is returned unchanged, before any local change.
		if (resultadoSolicitacao.getStatus().isErro()) {
			return resultadoSolicitacao.getStatus();
		}

		List<SolicitacaoVistoriaVO> obterSolicitacoesVistorias = new ArrayList<>(resultadoSolicitacao.getVistorias());

		// Server ids seen in this response, used afterwards to find local requests that the server
		// no longer lists.
		Set<Integer> idSolicitacoesVistoriaServer = new HashSet<Integer>();

		SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
		dao.openToWrite();

		// All inserts and deletions below commit together or not at all.
		dao.getDatabase().beginTransactionNonExclusive();

		try {
			for (SolicitacaoVistoriaVO solicitacaoVistoriaVO : obterSolicitacoesVistorias) {

				idSolicitacoesVistoriaServer.add(solicitacaoVistoriaVO.getIdSolicitacaoVistoria());

				SolicitacaoVistoria solicitacaoVistoriaBD = dao.obterSolicitacaoVistoriaPorIdServer(solicitacaoVistoriaVO
				        .getIdSolicitacaoVistoria().toString(), usuarioLogado.getIdUsuario());

				// Only requests with no local copy for this user are inserted; existing rows are
				// not refreshed with server changes.
				if (solicitacaoVistoriaBD == null) {
					SolicitacaoVistoria solicitacaoVistoria = preencherObjSolicitacaoVistoria(usuarioLogado, solicitacaoVistoriaVO);
					dao.salvar(solicitacaoVistoria);
				}

			}

			// Local A_REALIZAR rows absent from the server list are deleted: with server ids 10
			// and 11 and local ids 10 and 12, id 11 is inserted and id 12 deleted. A local row
			// with a null server id is never in the set, so it is deleted too.
			List<SolicitacaoVistoria> obterSolicitacaoVistoriaPorSituacao = dao.obterSolicitacaoVistoriaPorSituacao(
			        SolicitacaoVistoriaSituacao.A_REALIZAR, usuarioLogado.getIdUsuario());
			
			for (SolicitacaoVistoria solicitacaoVistoria : obterSolicitacaoVistoriaPorSituacao) {
				if (!idSolicitacoesVistoriaServer.contains(solicitacaoVistoria.getIdSolicitacaoVistoriaServer())) {
					dao.deletar(solicitacaoVistoria);
				}
			}
			
			dao.getDatabase().setTransactionSuccessful();

			status.setCodigoRetorno(TipoStatus.SUCESSO.getCodigo());

		} catch (Exception e) {
			// Any failure while saving or deleting is returned with the message and the exception,
			// and the transaction is rolled back in the finally block.
			e.printStackTrace();

			status.setMensagem("Falha ao salvar a Solicitação");
			status.setException(e);

		} finally {
			dao.getDatabase().endTransaction();
			dao.close();
		}

		return status;

	}

	/**
	 * Método responsável por preencher o objeto de SolicitacaoVistoria a partir do SolicitacaoVistoriaVO
	 */
	private SolicitacaoVistoria preencherObjSolicitacaoVistoria(Usuario usuario, SolicitacaoVistoriaVO solicitacaoVistoria) {

		// The contractor, configuration, client, vehicle and address objects of the VO are
		// dereferenced without checks, so all of them must be present.
		SolicitacaoVistoria vistoria = new SolicitacaoVistoria();
		vistoria.setIdSolicitacaoVistoriaServer(solicitacaoVistoria.getIdSolicitacaoVistoria());
		vistoria.setIdUsuario(usuario.getIdUsuario());
		// New rows always start in the A_REALIZAR situation.
		vistoria.setSituacao(SolicitacaoVistoriaSituacao.A_REALIZAR.toString());

		vistoria.setIdContratanteVistoria(solicitacaoVistoria.getDadosContratanteVistoria().getIdContratanteVistoria());
		vistoria.setIdConfiguracaoVistoria(solicitacaoVistoria.getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria());
		vistoria.setNomeContratanteVistoria(solicitacaoVistoria.getDadosContratanteVistoria().getNomeContratante());

		// Without a scheduled date both the scheduled and the registration dates become the
		// current time; otherwise both take the scheduled date.
		vistoria.setDataAgendamento(solicitacaoVistoria.getDataAgendamento() == null ? new Date() : solicitacaoVistoria
		        .getDataAgendamento());
		vistoria.setDataCadastro(solicitacaoVistoria.getDataAgendamento() == null ? new Date() : solicitacaoVistoria.getDataAgendamento());

		vistoria.setCpfCnpj(solicitacaoVistoria.getDadosCliente().getCpfCnpj());
		vistoria.setNome(solicitacaoVistoria.getDadosCliente().getNomeCliente());
		vistoria.setEmail(solicitacaoVistoria.getDadosCliente().getEmail());
		vistoria.setTelefone(solicitacaoVistoria.getDadosCliente().getTelefone());
		vistoria.setTelefone2(solicitacaoVistoria.getDadosCliente().getTelefone2());

		vistoria.setNumPlaca(solicitacaoVistoria.getDadosVeiculo().getNumPlaca());
		vistoria.setNumChassi(solicitacaoVistoria.getDadosVeiculo().getNumChassi());
		vistoria.setNumRenavam(solicitacaoVistoria.getDadosVeiculo().getNumRenavam());

		vistoria.setZeroKm(solicitacaoVistoria.getDadosVeiculo().getZeroKm());

		vistoria.setAnoModelo(solicitacaoVistoria.getDadosVeiculo().getAnoModelo());
		vistoria.setAnoFabricacao(solicitacaoVistoria.getDadosVeiculo().getAnoFabricacao());
		vistoria.setFabricante(solicitacaoVistoria.getDadosVeiculo().getFabricante());
		vistoria.setModelo(solicitacaoVistoria.getDadosVeiculo().getModelo());
		vistoria.setCodigoFipe(solicitacaoVistoria.getDadosVeiculo().getCodigoFipe());
		vistoria.setQuilometragem(solicitacaoVistoria.getDadosVeiculo().getQuilometragem());
		vistoria.setPossuiGnv(solicitacaoVistoria.getDadosVeiculo().getPossuiGnv());
		vistoria.setMotor(solicitacaoVistoria.getDadosVeiculo().getMotor());
		vistoria.setPossuiAvarias(solicitacaoVistoria.getDadosVeiculo().getPossuiAvarias());
		vistoria.setChassiRemarcado(solicitacaoVistoria.getDadosVeiculo().getChassiRemarcado());
		vistoria.setCombustivel(solicitacaoVistoria.getDadosVeiculo().getCombustivel());
		vistoria.setLocal(solicitacaoVistoria.getDadosVeiculo().getLocal());

		// The shift is optional and is stored by its description.
		if (solicitacaoVistoria.getTurno() != null) {
			vistoria.setTurno(solicitacaoVistoria.getTurno().getDescricao());
		}

		// Blank address fields, as judged by StringUtil.isEmptyString, are stored as null rather
		// than as empty text.
		vistoria.setLogradouro(StringUtil.isEmptyString(solicitacaoVistoria.getEnderecoAgendamento().getLogradouro()) ? null
		        : solicitacaoVistoria.getEnderecoAgendamento().getLogradouro());
		vistoria.setNumero(StringUtil.isEmptyString(solicitacaoVistoria.getEnderecoAgendamento().getNumero()) ? null : solicitacaoVistoria
		        .getEnderecoAgendamento().getNumero());
		vistoria.setComplemento(StringUtil.isEmptyString(solicitacaoVistoria.getEnderecoAgendamento().getComplemento()) ? null
		        : solicitacaoVistoria.getEnderecoAgendamento().getComplemento());
		vistoria.setBairro(StringUtil.isEmptyString(solicitacaoVistoria.getEnderecoAgendamento().getBairro()) ? null : solicitacaoVistoria
		        .getEnderecoAgendamento().getBairro());
		vistoria.setMunicipio(StringUtil.isEmptyString(solicitacaoVistoria.getEnderecoAgendamento().getMunicipio()) ? null
		        : solicitacaoVistoria.getEnderecoAgendamento().getMunicipio());
		vistoria.setUf(StringUtil.isEmptyString(solicitacaoVistoria.getEnderecoAgendamento().getUf()) ? null : solicitacaoVistoria
		        .getEnderecoAgendamento().getUf());
		vistoria.setCep(StringUtil.isEmptyString(solicitacaoVistoria.getEnderecoAgendamento().getCep()) ? null : solicitacaoVistoria
		        .getEnderecoAgendamento().getCep());
		vistoria.setObservacao(solicitacaoVistoria.getObservacao());

		return vistoria;

	}

	/**
	 * Método responsável por sincronizar de acordo com o que é visto no app
	 * 
	 * @param idSolicitacaoApp
	 */
	private void sincronizarSolicitacoesVistoriaPendentesApp(String idSolicitacaoApp) {

		// The database upgrade check runs before the request is loaded.
		DAOService.getInstance().verificarUpgradeDB();

		// The request is loaded by its app id through DAOService and used without a null check.
		SolicitacaoVistoria solicitacaoVistoria = DAOService.getInstance().obterSolicitacaoVistoria(idSolicitacaoApp)
		        .getSolicitacaoVistoria();

		Log.i("sincronizarTodos", " sincronizarSolicitacoesVistoriaPendentesApp");

		// Created here but opened only on the success branch; the close at the end runs on every
		// path.
		SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());

		if (solicitacaoVistoria.getIdSolicitacaoVistoriaServer() == null) {// SOLICITACOES ENVIADAS PELO APP

			// The user sent is the registration data when that lookup succeeds, otherwise the
			// logged-in user, and, failing both, a blank user carrying only the request's token.
			ResultadoCadastroUsuario resultadoCadastroUsuario = DAOService.getInstance().obterCadastroUsuario();
			Usuario usuario;

			if (resultadoCadastroUsuario.getStatus().getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
				usuario = resultadoCadastroUsuario.getUsuario();
			} else {
				usuario = Util.getUsuarioLogado(MyApplication.getContext());
			}

			if (usuario == null) {
				usuario = new Usuario();
				usuario.setTokenLogin(solicitacaoVistoria.getTokenVistoriaCodigo());
			}

			VistoriaSingleton.getInstance().setSolicitacaoVistoria(solicitacaoVistoria);

			// The vehicle model is sent as a Modelo built from the stored manufacturer, model and
			// FIPE code.
			ResultadoSolicitarVistoria resultadoSolicitacao = RestService.getInstance().solicitarVistoria(usuario,
			        solicitacaoVistoria.getCpfCnpj(), solicitacaoVistoria.getNome(), solicitacaoVistoria.getEmail(),
			        solicitacaoVistoria.getTelefone(), solicitacaoVistoria.getZeroKm(), solicitacaoVistoria.getNumPlaca(),
			        solicitacaoVistoria.getNumChassi(), solicitacaoVistoria.getAnoModelo(),
			        new Modelo(solicitacaoVistoria.getFabricante(), solicitacaoVistoria.getModelo(), solicitacaoVistoria
			                .getCodigoFipe()),

			        solicitacaoVistoria.getIdContratanteVistoria(), solicitacaoVistoria.getIdUsuario(),
			        solicitacaoVistoria.getIdConfiguracaoVistoria());

			// On an error the exception, if any, is forwarded through EnviaExcecao and the request
			// keeps a null server id.
			if (resultadoSolicitacao.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {

				if (resultadoSolicitacao.getStatus().getException() != null) {
					new EnviaExcecao().execute(resultadoSolicitacao.getStatus().getException());
				}

			} else {

				dao.openToWrite();
				// The single update runs inside a transaction that is marked successful right
				// before it ends.
				dao.getDatabase().beginTransaction();

				// Storing the returned server id makes the null check above skip this request on
				// later calls.
				solicitacaoVistoria.setIdSolicitacaoVistoriaServer(resultadoSolicitacao.getSolicitacaoVistoriaVO()
				        .getIdSolicitacaoVistoria());
				dao.atualizar(solicitacaoVistoria);

				dao.getDatabase().setTransactionSuccessful();
				dao.getDatabase().endTransaction();
			}

			
		} 
		
		dao.close();
	}
}
