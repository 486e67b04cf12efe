/*
 * Turns app actions into calls on the server's REST endpoints and maps the JSON answers into
 * Resultado objects, each holding a Status built from codigoRetorno and mensagem. JSON calls pass
 * through executeHttpMethod, which chooses POST or GET in HttpUtil; executarServicoRest also reads
 * the nested status object and keeps the whole answer on the Status for further parsing. Uploads
 * write multipart bodies by hand on HttpURLConnection, and FIPE downloads are unzipped into
 * files/fipe before bulk inserts into MODELO. Finishing an inspection reads local rows through the
 * DAOs, posts them and writes the server id back. Most methods return an error Status instead of
 * throwing.
 */
package com.fensalio.android.app.service;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;
import com.fensalio.android.app.Constantes;
import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.AcessorioVistoriaDAO;
import com.fensalio.android.app.dao.ArquivoVistoriaDAO;
import com.fensalio.android.app.dao.ModeloDAO;
import com.fensalio.android.app.dao.ParametroDAO;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.dao.VistoriaDAO;
import com.fensalio.android.app.enums.SolicitacaoVistoriaSituacao;
import com.fensalio.android.app.exception.ApplicationException;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.AcessorioVistoria;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.LocalVistoria;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.DadosAutenticacao;
import com.fensalio.android.app.service.rest.DadosConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.DadosConviteVistoriador;
import com.fensalio.android.app.service.rest.DadosFoto;
import com.fensalio.android.app.service.rest.DadosUsuario;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.service.rest.ResultadoCadastroContratante;
import com.fensalio.android.app.service.rest.ResultadoCadastroQueroSaberMais;
import com.fensalio.android.app.service.rest.ResultadoCadastroSenha;
import com.fensalio.android.app.service.rest.ResultadoCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoConfiguracoesVistoria;
import com.fensalio.android.app.service.rest.ResultadoConsultaSituacaoVistoriasLote;
import com.fensalio.android.app.service.rest.ResultadoConsultaVistoria;
import com.fensalio.android.app.service.rest.ResultadoContratanteVistoria;
import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.ResultadoEsqueciSenha;
import com.fensalio.android.app.service.rest.ResultadoFinalizarVistoria;
import com.fensalio.android.app.service.rest.ResultadoLoginUsuario;
import com.fensalio.android.app.service.rest.ResultadoModeloFipe;
import com.fensalio.android.app.service.rest.ResultadoObterVistoriaCodigo;
import com.fensalio.android.app.service.rest.ResultadoPacoteVistoria;
import com.fensalio.android.app.service.rest.ResultadoSalvarCadastroUsuario;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ResultadoSolicitarVistoria;
import com.fensalio.android.app.service.rest.ResultadoToken;
import com.fensalio.android.app.service.rest.ResultadoVistoria;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoPessoa;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.TipoVeiculoFipe;
import com.fensalio.android.app.service.rest.VistoriaSituacao;
import com.fensalio.android.app.service.vo.LoginUsuario;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.DbBackupHelper;
import com.fensalio.android.app.util.GlobalsUtil;
import com.fensalio.android.app.util.HttpUtil;
import com.fensalio.android.app.util.StringUtil;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.VistoriaUtil;
import com.fensalio.android.app.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipInputStream;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestService implements IAppService {

	/**
	 * Connection-failure text shared by tratarErro and executarServicoRest; executarServicoRest
	 * appends "(2)" or "(3)" to it so the branch that produced the message can be told apart in a
	 * report.
	 */
	public static final String NAO_FOI_POSSIVEL_CONECTAR_AO_SERVIDOR_VERIFIQUE_SUA_CONEXAO_DE_INTERNET = "Não foi possível conectar ao servidor. Verifique sua conexão de internet.";
	/**
	 * Set lazily by getInstance; with the private constructor, getInstance is the only way to
	 * obtain an object of this class.
	 */
	private static RestService instance;
	
	private String idArquivoVistoriaServer;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one RestService.
	 */
	public static RestService getInstance() {
		if (instance == null) {
			instance = new RestService();
		}
		return instance;
	}
	
	private RestService() {
	}
	
	/**
	 * Posts login and senha as form parameters without a token, since no session exists yet, and
	 * hands the body to obterDadosUsuario. Any failure, whether network, HTTP or JSON, becomes a
	 * result whose Status comes from tratarErro and which carries no DadosUsuario.
	 */
	public ResultadoLoginUsuario login(String login, String senha) {
		try {
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("login", login);
			mapParams.put("senha", senha);
			String response = HttpUtil.makePostRequest(GlobalsUtil.getUrlServidorRest("/rest/v2/usuario/login"), mapParams, false);
			return obterDadosUsuario(response);
		} catch (Exception e) {
			ResultadoLoginUsuario resultadoLoginUsuario = new ResultadoLoginUsuario();
			resultadoLoginUsuario.setStatus(tratarErro(e));
			return resultadoLoginUsuario;
		}
	}
	
	/**
	 * Reads the nested status object first; the user block is parsed only when codigoRetorno
	 * equals the success code, so any other code returns the server's status with a null
	 * DadosUsuario. A missing mensagem and a JSON null mensagem both become null.
	 */
	private ResultadoLoginUsuario obterDadosUsuario(String responseBody) throws JSONException {
		JSONObject wsDadosVistoria = new JSONObject(responseBody);
		
		JSONObject wsStatus = wsDadosVistoria.getJSONObject("status");
		Status status = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
				.isNull("mensagem") ? null : wsStatus.getString("mensagem"));
		
		DadosUsuario dadosUsuario = null;
		
		if (status.getCodigoRetorno().equals(
				TipoStatus.SUCESSO.getCodigo())) {
			JSONObject wsUsuario = wsDadosVistoria.getJSONObject("dadosUsuario");
			// When the server sends no dataLogin, the current device time is used instead,
			// formatted as dd/MM/yyyy HH:mm:ss, so the field is always filled.
			dadosUsuario = new DadosUsuario(wsUsuario.getInt("codUsuario"), wsUsuario.getString("nomeUsuario"), wsUsuario.getString("login"), wsUsuario.getString("email"), wsUsuario.has("dataLogin") ? wsUsuario.getString("dataLogin") : DateUtil.converteDataParaString(new Date(), "dd/MM/yyyy HH:mm:ss"));
			// isNull is true both for an absent key and for a JSON null, so token and tokenLogin
			// become null in either case instead of getString throwing.
			dadosUsuario.setToken(wsUsuario.isNull("token") ? null : wsUsuario.getString("token"));
			dadosUsuario.setTokenLogin(wsUsuario.isNull("tokenLogin") ? null : wsUsuario.getString("tokenLogin"));
			// Side effect of a successful login only: the shared DadosAutenticacao instance
			// receives the new tokenLogin as chave, together with login and senha from the parsed
			// user.
			DadosAutenticacao dadosAutenticacao = DadosAutenticacao.getInstance();
			dadosAutenticacao.setChave(dadosUsuario.getTokenLogin());
			dadosAutenticacao.setLogin(dadosUsuario.getLogin());
			dadosAutenticacao.setSenha(dadosUsuario.getSenha());
		}
		
		return new ResultadoLoginUsuario(status, dadosUsuario);
	}
	
	/**
	 * Posts the contractor id with the token and lets obterConfiguracaoVistoriaPorJson parse the
	 * answer. Any exception, including a malformed or incomplete answer, is reported through
	 * tratarErro instead of being thrown.
	 */
	@Override
	public ResultadoConfiguracoesVistoria obterConfiguracoesVistoria(Integer idContratanteVistoria) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("idContratanteVistoria", idContratanteVistoria);
			String response = this.executeHttpMethod(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/configuracoesPorContratante"), jsonObject.toString(), true);
			return obterConfiguracaoVistoriaPorJson(new JSONObject(response));
		} catch (Exception e) {
			ResultadoConfiguracoesVistoria resultadoConfiguracoesVistoria = new ResultadoConfiguracoesVistoria();
			resultadoConfiguracoesVistoria.setStatus(tratarErro(e));
			return resultadoConfiguracoesVistoria;
		}
	}

	/**
	 * Builds one DadosConfiguracaoVistoria per element of dadosConfiguracaoVistoria, each with its
	 * accessories, photo slots, contractor and limits. The status is copied first, but the array
	 * is read whatever the status says, so an answer without that array throws JSONException to
	 * the caller.
	 */
	private ResultadoConfiguracoesVistoria obterConfiguracaoVistoriaPorJson(JSONObject configuracaoVistoriaJson) throws JSONException {
		ResultadoConfiguracoesVistoria dadosConfiguracoesVistoria = new ResultadoConfiguracoesVistoria();
		// The list is created before parsing so an empty array yields an empty list rather than
		// null.
		dadosConfiguracoesVistoria.setDadosConfiguracoesVistoria(new ArrayList<DadosConfiguracaoVistoria>());
		
		JSONObject wsStatus = configuracaoVistoriaJson.getJSONObject("status");
		dadosConfiguracoesVistoria.setStatus(new Status(wsStatus.getInt("codigoRetorno"), wsStatus
				.isNull("mensagem") ? null : wsStatus.getString("mensagem")));
		
		JSONArray wsVistoria = configuracaoVistoriaJson.getJSONArray("dadosConfiguracaoVistoria");
		
		for(int i=0; i < wsVistoria.length(); i++){
			DadosConfiguracaoVistoria vistoria = new DadosConfiguracaoVistoria();
			
			JSONObject vistoriaWs = (JSONObject) wsVistoria.get(i);
			
			// acessorios is required in every element; getJSONArray throws when it is missing or
			// null, which aborts the whole conversion.
			JSONArray wsAcessorios = vistoriaWs.getJSONArray("acessorios");
			vistoria.setAcessorios(new ArrayList<Acessorio>());
			
			for(int j=0; j < wsAcessorios.length(); j++){
				JSONObject acessorioWs = (JSONObject) wsAcessorios.get(j);
				vistoria.getAcessorios().add(new Acessorio(acessorioWs.getInt("codAcessorio"), acessorioWs.getString("nomeAcessorio")));
			}
			
			// fotos is optional: when it is absent or null the photo list is left unset rather
			// than set to an empty list.
			if (!vistoriaWs.isNull("fotos")) {
				JSONArray wsFotos = vistoriaWs.getJSONArray("fotos");
				vistoria.setFotos(new ArrayList<DadosFoto>());
				for (int k = 0; k < wsFotos.length(); k++) {
					JSONObject wsDadosFoto = (JSONObject) wsFotos.get(k);
					// possuiModelo, md5Modelo and cameraFacing are read with opt getters, so
					// missing keys give false, an empty string and 0 respectively instead of
					// throwing.
					vistoria.getFotos().add(
							new DadosFoto(wsDadosFoto.getInt("idConfiguracaoFoto"), wsDadosFoto
									.getInt("ordemFoto"), wsDadosFoto
									.getString("nomeFoto"), wsDadosFoto.optBoolean("possuiModelo"), wsDadosFoto.optString("md5Modelo"), null, wsDadosFoto.optInt("cameraFacing"), vistoria.getFotoVistoriador().booleanValue()));
				}
			}

			// The contractor block and its nested dadosEmpresa are required. tipoPessoa must match
			// a TipoPessoa constant name exactly, or valueOf throws IllegalArgumentException and
			// the whole parse fails.
			JSONObject contratanteVistoriaWs = vistoriaWs.getJSONObject("dadosContratanteVistoria");
			ContratanteVistoria contratanteVistoria = new ContratanteVistoria();
			contratanteVistoria.setIdContratanteVistoria(contratanteVistoriaWs.getInt("idContratanteVistoria"));
			contratanteVistoria.setTextoContrato(contratanteVistoriaWs.optString("textoContrato"));
			
			JSONObject empresaWs = contratanteVistoriaWs.getJSONObject("dadosEmpresa");
			contratanteVistoria.setCpfCnpj(empresaWs.getString("cpfCnpj"));
			contratanteVistoria.setNomeContratante(empresaWs.getString("nome"));
			contratanteVistoria.setTipoPessoa(TipoPessoa.valueOf(empresaWs.getString("tipoPessoa")).toString());
			
			vistoria.setIdConfiguracaoVistoria(vistoriaWs.getInt("idConfiguracaoVistoria"));
			vistoria.setNome(vistoriaWs.getString("nome"));
			// idTipoVeiculo is optional; when present it is mapped through TipoVeiculoFipe and
			// stored as a string.
			if (!vistoriaWs.isNull("idTipoVeiculo")) {
				String tipoVeiculoFipe = TipoVeiculoFipe.obterTipoVeiculoVisto(vistoriaWs.getInt("idTipoVeiculo"));
				vistoria.setTipoVeiculoFipe(tipoVeiculoFipe);
			}
			vistoria.setFotoVistoriador(vistoriaWs.getBoolean("fotoVistoriador"));
			
			// The optional flags and the three video fields are set only when present, leaving the
			// object's own defaults otherwise; the photo limits, the time limit and the remaining
			// flags are required and throw when missing.
			if (!vistoriaWs.isNull("incluirQrCode")) {
				vistoria.setIncluirQrCode(vistoriaWs.getBoolean("incluirQrCode"));	
			}
			
			if (!vistoriaWs.isNull("naoExibirContratoParaAssinatura")) {
				vistoria.setNaoExibirContratoParaAssinatura(vistoriaWs.getBoolean("naoExibirContratoParaAssinatura"));	
			}
			
			vistoria.setQtdeMinimaFotos(vistoriaWs.getInt("qtdeMinimaFotos"));
			vistoria.setQtdeMaximaFotos(vistoriaWs.getInt("qtdeMaximaFotos"));
			vistoria.setTempoMaximoVistoria(vistoriaWs.getInt("tempoMaximoVistoria"));
			vistoria.setAssinaturaClienteObrigatorio(vistoriaWs.getBoolean("assinaturaClienteObrigatorio"));
			vistoria.setReceberEmailVistorias(vistoriaWs.getBoolean("receberEmailVistorias"));
			vistoria.setVistoriadorPodeEncaminharLaudo(vistoriaWs.getBoolean("vistoriadorPodeEncaminharLaudo"));
			vistoria.setVistoriadorPodeEnviarReciboVistoriaRealizada(vistoriaWs.getBoolean("vistoriadorPodeEnviarReciboVistoriaRealizada"));
			vistoria.setEnviarEmailVistoriasVistoriadores(vistoriaWs.getBoolean("enviarEmailVistoriasVistoriadores"));
			
			if (!vistoriaWs.isNull("fazerVideo")) {
				vistoria.setFazerVideo(vistoriaWs.getBoolean("fazerVideo"));	
			}
			if (!vistoriaWs.isNull("instrucaoVideo")) {
				vistoria.setInstrucaoVideo(vistoriaWs.getString("instrucaoVideo"));	
			}
			if (!vistoriaWs.isNull("tamanhoVideo")) {
				vistoria.setTamanhoVideo(vistoriaWs.getInt("tamanhoVideo"));	
			}
			
			dadosConfiguracoesVistoria.getDadosConfiguracoesVistoria().add(vistoria);
		}
		
		return dadosConfiguracoesVistoria;
	}
	
	/**
	 * Serialises the search filter with situacao by enum name. A null textoBusca leaves the key
	 * out, since org.json put with a null value removes the mapping.
	 */
	private String obterDadosVistoriaFiltro(SolicitacaoVistoriaSituacao situacao, String textoBusca) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("situacao", situacao.name());
		obj.put("textoBusca", textoBusca);
		return obj.toString();
	}

	/**
	 * Starts from an error status so that every path returns a result. On success each
	 * solicitacoes element is converted by VistoriaUtil and appended in server order; any
	 * exception replaces the result with a new one holding "Erro ao obter vistorias.".
	 */
	@Override
	public ResultadoSolicitacaoVistoria obterSolicitacoesVistorias(SolicitacaoVistoriaSituacao situacao, String textoBusca) {
		ResultadoSolicitacaoVistoria resultadoSolicitacaoVistoria = new ResultadoSolicitacaoVistoria(new Status(TipoStatus.ERRO.getCodigo()));
		
		try {

			Status status = executarServicoRest(
					obterDadosVistoriaFiltro(situacao, textoBusca), GlobalsUtil
							.getUrlServidorRest("/rest/v2/vistoria/pesquisarSolicitacao"));
			resultadoSolicitacaoVistoria.setStatus(status);

			// executarServicoRest kept the parsed answer on the Status, which is why the array can
			// be read from getJson here without a second request.
			if (resultadoSolicitacaoVistoria.getStatus().isSucesso()) {
				JSONObject json = resultadoSolicitacaoVistoria.getStatus()
						.getJson();

				JSONObject wsStatus = json.getJSONObject("status");
				new Status(wsStatus.getInt("codigoRetorno"), wsStatus
						.isNull("mensagem") ? null : wsStatus.getString("mensagem"));

				JSONArray wsSolicitacoesVistorias = json.getJSONArray("solicitacoes");
				// Elements are appended in the order the server sent them to the list the result
				// already holds.
				for (int i = 0; i < wsSolicitacoesVistorias.length(); i++) {
					SolicitacaoVistoriaVO sv = VistoriaUtil.obterSolicitacaoVistoriaPorJson((JSONObject) wsSolicitacoesVistorias
							.get(i));
					resultadoSolicitacaoVistoria.getVistorias().add(sv);
				}
			}

			return resultadoSolicitacaoVistoria;
		} catch (Exception e) {
			e.printStackTrace();
			Status status = new Status(TipoStatus.ERRO.getCodigo(), "Erro ao obter vistorias.");
			resultadoSolicitacaoVistoria = new ResultadoSolicitacaoVistoria(status);
		}
		
		return resultadoSolicitacaoVistoria;
	}
	
	/**
	 * Posts the situação filter with a fixed 30-day window and converts each returned inspection,
	 * with its file list, into DadosVistoria. Any exception, including a missing required key,
	 * sets the status "Falha ao obter Vistorias" with the exception attached, while the entries
	 * added before the failure stay in the list.
	 */
	@Override
	public ResultadoConsultaVistoria obterVistorias(VistoriaSituacao situacao) {
		ResultadoConsultaVistoria resultadoVistoria = new ResultadoConsultaVistoria();
				
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("situacao", situacao.name());
			jsonParams.put("qtdeDias", 30);
			
			Status status = executarServicoRest(jsonParams.toString(), 
					GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/pesquisa"));
			resultadoVistoria.setStatus(status);
			
			if (resultadoVistoria.getStatus().isSucesso()) {
				JSONObject json       = resultadoVistoria.getStatus().getJson();
				
				JSONObject wsStatus = json.getJSONObject("status");
				// Replaces the transport status with a new one built from the same fields; this
				// new Status carries no JSON.
				resultadoVistoria.setStatus(new Status(wsStatus.getInt("codigoRetorno"), wsStatus
						.isNull("mensagem") ? null : wsStatus.getString("mensagem")));
				
				JSONArray wsVistorias = json.getJSONArray("vistorias");
				
				resultadoVistoria.setVistorias(new ArrayList<DadosVistoria>());
				for(int j=0; j < wsVistorias.length(); j++){


					JSONObject wsVistoria = (JSONObject) wsVistorias.get(j);
					DadosVistoria dadosVistoria = new DadosVistoria();
					
					dadosVistoria.setCodVistoria(wsVistoria.getInt("codVistoria"));
					dadosVistoria.setCodSolicitacaoVistoria(wsVistoria
							.getInt("codSolicitacaoVistoria"));
					dadosVistoria.setPlaca(wsVistoria.getString("placa"));
					dadosVistoria.setNomeSegurado(wsVistoria
							.getString("nomeSegurado"));
					dadosVistoria.setCpfSegurado(wsVistoria
							.getString("cpfSegurado"));
					dadosVistoria.setSituacao(wsVistoria.getString("situacao"));
					dadosVistoria.setChassi(wsVistoria.getString("chassi"));
					dadosVistoria.setRenavam(wsVistoria.getString("renavam"));
					dadosVistoria.setMarca(wsVistoria.getString("marca"));
					dadosVistoria.setModelo(wsVistoria.getString("modelo"));
					dadosVistoria.setAno(wsVistoria.getString("ano"));
					dadosVistoria.setCombustivel(wsVistoria
							.getString("combustivel"));
					dadosVistoria.setMotor(wsVistoria.getString("motor"));
					dadosVistoria.setOdometro(wsVistoria.getString("odometro"));
					// getString on a JSON null returns the text "null", so this test maps a JSON
					// null possuiGnv to false and otherwise reads the boolean. Example:
					// "possuiGnv": null gives false and "possuiGnv": true gives true.
					dadosVistoria.setPossuiGnv((!wsVistoria.getString(
							"possuiGnv").equals("null") && wsVistoria
							.getBoolean("possuiGnv")) ? true : false);
					dadosVistoria.setObservacoes(wsVistoria
							.getString("observacoes"));
					// Same "null" text test: a JSON null coordinate becomes a null Double instead
					// of making getDouble throw.
					dadosVistoria
							.setLatitude((!wsVistoria.getString("latitude")
									.equals("null")) ? wsVistoria
									.getDouble("latitude") : null);
					dadosVistoria
							.setLongitude((!wsVistoria.getString("longitude")
									.equals("null")) ? wsVistoria
									.getDouble("longitude") : null);
					// dataRealizacao is parsed with the minute-precision pattern yyyy-MM-dd HH:mm,
					// without seconds, unlike the dates this class sends, which include seconds.
					dadosVistoria.setDataRealizacao(DateUtil
							.converteStringParaData((String) wsVistoria
									.getString("dataRealizacao"),
									"yyyy-MM-dd HH:mm"
				));
					// The device fields use optString, so records without them get empty strings
					// instead of failing the conversion.
					dadosVistoria.setMarcaDispositivo(wsVistoria.optString("marcaDispositivo"));
					dadosVistoria.setDispositivo(wsVistoria.optString("dispositivo"));
					dadosVistoria.setModeloDispositivo(wsVistoria.optString("modeloDispositivo"));
					dadosVistoria.setIdDispositivo(wsVistoria.optString("idDispositivo"));
					dadosVistoria.setProdutoDispositivo(wsVistoria.optString("produtoDispositivo"));
					dadosVistoria.setNumeroSdk(wsVistoria.optString("numeroSdk"));
					dadosVistoria.setNumeroRelease(wsVistoria.optString("numeroRelease"));
					dadosVistoria.setNumeroIncremental(wsVistoria.optString("numeroIncremental"));
					dadosVistoria.setNumeroSerial(wsVistoria.optString("numeroSerial"));
					
					// Only file metadata is kept: conteudo is set to null because the bytes are
					// not part of this answer.
					JSONArray wsArquivos = wsVistoria.getJSONArray("arquivos");
					dadosVistoria.setArquivos(new ArrayList<ArquivoVistoriaVO>());
					for (int i = 0; i < wsArquivos.length(); i++) {
						JSONObject arquivoVistoriaWs = (JSONObject) wsArquivos.get(i);
						ArquivoVistoriaVO arquivoVistoria = new ArquivoVistoriaVO();
						arquivoVistoria.setCodArquivoVistoria(arquivoVistoriaWs.getInt("codArquivoVistoria"));
						arquivoVistoria.setDcArquivo(arquivoVistoriaWs.getString("nome"));
						arquivoVistoria.setDataInclusao(arquivoVistoriaWs.getString("dataInclusao"));
						arquivoVistoria.setCaminho(arquivoVistoriaWs.getString("caminho"));
						arquivoVistoria.setCodVistoria(arquivoVistoriaWs.getInt("codVistoria"));
						arquivoVistoria.setConteudo(null);
						arquivoVistoria.setLatitude(arquivoVistoriaWs.getString("latitude"));
						arquivoVistoria.setLongitude(arquivoVistoriaWs.getString("longitude"));
						arquivoVistoria.setObservacoes(arquivoVistoriaWs.getString("observacoes"));
						dadosVistoria.getArquivos().add(arquivoVistoria);

					}
					
					resultadoVistoria.getVistorias().add(dadosVistoria);
				}
			}
		}catch (Exception e) {
			resultadoVistoria.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Falha ao obter Vistorias"));
			resultadoVistoria.getStatus().setException(e);
		}
		
		return resultadoVistoria;
	}
	
	/**
	 * Fetches one inspection by GET, with its id placed in the path, and fills DadosVistoria only
	 * when the status is success. Unlike obterVistorias, no device fields are read here. Any
	 * exception leaves the status "Erro ao obter vistoria.".
	 */
	@Override
	public ResultadoVistoria obterVistoria(Integer codVistoria) {
		ResultadoVistoria resultadoVistoria = new ResultadoVistoria();
				
		try {	
			// codVistoria fills the %1$s placeholder, so id 42 gives the path /pesquisa/42; a null
			// codVistoria throws before any request is made.
			String response = HttpUtil
					.makeGetRequest(
							String.format(
									GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/pesquisa/%1$s"),
									codVistoria.toString()
							), true);
			
			JSONObject json       = new JSONObject(response);
			
			JSONObject wsStatus = json.getJSONObject("status");
			Status status = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
					.isNull("mensagem") ? null : wsStatus.getString("mensagem"));
			resultadoVistoria.setStatus(status);
			
			if (status.getCodigoRetorno().equals(
					TipoStatus.SUCESSO.getCodigo())) {
				JSONObject wsVistoria = json.getJSONObject("vistoria");
				
				DadosVistoria dadosVistoria = new DadosVistoria();
				
				dadosVistoria.setCodVistoria(wsVistoria.getInt("codVistoria"));
				dadosVistoria.setCodSolicitacaoVistoria(wsVistoria
						.getInt("codSolicitacaoVistoria"));
				dadosVistoria.setPlaca(wsVistoria.getString("placa"));
				dadosVistoria.setNomeSegurado(wsVistoria
						.getString("nomeSegurado"));
				dadosVistoria.setCpfSegurado(wsVistoria
						.getString("cpfSegurado"));
				dadosVistoria.setSituacao(wsVistoria.getString("situacao"));
				dadosVistoria.setChassi(wsVistoria.getString("chassi"));
				dadosVistoria.setRenavam(wsVistoria.getString("renavam"));
				dadosVistoria.setMarca(wsVistoria.getString("marca"));
				dadosVistoria.setModelo(wsVistoria.getString("modelo"));
				dadosVistoria.setAno(wsVistoria.getString("ano"));
				dadosVistoria.setCombustivel(wsVistoria
						.getString("combustivel"));
				dadosVistoria.setMotor(wsVistoria.getString("motor"));
				dadosVistoria.setOdometro(wsVistoria.getString("odometro"));
				dadosVistoria.setPossuiGnv((!wsVistoria.getString(
						"possuiGnv").equals("null") && wsVistoria
						.getBoolean("possuiGnv")) ? true : false);
				dadosVistoria.setObservacoes(wsVistoria
						.getString("observacoes"));
				dadosVistoria
						.setLatitude((!wsVistoria.getString("latitude")
								.equals("null")) ? wsVistoria
								.getDouble("latitude") : null);
				dadosVistoria
						.setLongitude((!wsVistoria.getString("longitude")
								.equals("null")) ? wsVistoria
								.getDouble("longitude") : null);
				dadosVistoria.setDataRealizacao(DateUtil
						.converteStringParaData((String) wsVistoria
								.getString("dataRealizacao"),
								"yyyy-MM-dd HH:mm"
			));
				
				JSONArray wsArquivos = wsVistoria.getJSONArray("arquivos");
				dadosVistoria.setArquivos(new ArrayList<ArquivoVistoriaVO>());
				for (int i = 0; i < wsArquivos.length(); i++) {
					JSONObject arquivoVistoriaWs = (JSONObject) wsArquivos.get(i);
					ArquivoVistoriaVO arquivoVistoria = new ArquivoVistoriaVO();
					// Each file also receives the parent's codSolicitacaoVistoria, which the list
					// endpoints in this class do not set on files.
					arquivoVistoria.setCodSolicitacaoVistoria(wsVistoria.getInt("codSolicitacaoVistoria"));
					arquivoVistoria.setCodArquivoVistoria(arquivoVistoriaWs.getInt("codArquivoVistoria"));
					arquivoVistoria.setDcArquivo(arquivoVistoriaWs.getString("nome"));
					arquivoVistoria.setDataInclusao(arquivoVistoriaWs.getString("dataInclusao"));
					arquivoVistoria.setCaminho(arquivoVistoriaWs.getString("caminho"));
					arquivoVistoria.setCodVistoria(arquivoVistoriaWs.getInt("codVistoria"));
					arquivoVistoria.setConteudo(null);
					arquivoVistoria.setLatitude(arquivoVistoriaWs.getString("latitude"));
					arquivoVistoria.setLongitude(arquivoVistoriaWs.getString("longitude"));
					arquivoVistoria.setObservacoes(arquivoVistoriaWs.getString("observacoes"));
					dadosVistoria.getArquivos().add(arquivoVistoria);
				}
				
				resultadoVistoria.setDadosVistoria(dadosVistoria);
			}
			
		}catch (Exception e) {
			resultadoVistoria.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Erro ao obter vistoria."));
		}
		
		return resultadoVistoria;
	}

	/**
	 * Returns an error status with an empty list, without any request, when the parameter has no
	 * user id; otherwise posts the filters and lets processarRetornoHistorico fill the list. The
	 * user id is only checked here; the filter body built by obterVistoriadosHistorico does not
	 * include it.
	 */
	@Override
	public ResultadoConsultaVistoria obterHistoricoVistoria(TaskHistoricoVistoriaParam param){
		
		ResultadoConsultaVistoria resultadoVistoria = new ResultadoConsultaVistoria();
		
		if(param.getIdUsuario() == null){
			resultadoVistoria.setVistorias(new ArrayList<DadosVistoria>());
			resultadoVistoria.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			return resultadoVistoria;
		}
		
		try {
			Status status = executarServicoRest(obterVistoriadosHistorico(param), GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/pesquisa/historico"));
			resultadoVistoria.setStatus(status);
			
			if (resultadoVistoria.getStatus().isSucesso()) {
				processarRetornoHistorico(resultadoVistoria);
			}
		} catch (Exception e) {
			resultadoVistoria.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "Falha ao processar o retorno do Histórico."));
			resultadoVistoria.getStatus().setException(e);
		}
		
		return resultadoVistoria;
	}

	/**
	 * Same mapping as obterVistorias plus codConfiguracaoVistoria, dataInicialVistoria, the app
	 * version fields and nomeContratante. It expects a Status that holds the JSON from
	 * executarServicoRest, which is the case after a success. A missing required key throws
	 * JSONException back to obterHistoricoVistoria, which turns it into an error status.
	 */
	private void processarRetornoHistorico(ResultadoConsultaVistoria resultadoVistoria) throws JSONException {
		JSONObject json = resultadoVistoria.getStatus().getJson();
		
		JSONObject wsStatus = json.getJSONObject("status");
		resultadoVistoria.setStatus(new Status(wsStatus.getInt("codigoRetorno"), wsStatus
				.isNull("mensagem") ? null : wsStatus.getString("mensagem")));
		
		JSONArray wsVistorias = json.getJSONArray("vistorias");
		
		resultadoVistoria.setVistorias(new ArrayList<DadosVistoria>());
		for(int j=0; j < wsVistorias.length(); j++){


			JSONObject wsVistoria = (JSONObject) wsVistorias.get(j);
			DadosVistoria dadosVistoria = new DadosVistoria();
			
			dadosVistoria.setCodVistoria(wsVistoria.getInt("codVistoria"));
			dadosVistoria.setCodSolicitacaoVistoria(wsVistoria
					.getInt("codSolicitacaoVistoria"));
			// codConfiguracaoVistoria is required here; one history entry without it aborts the
			// conversion of the whole list.
			dadosVistoria.setCodConfiguracaoVistoria(wsVistoria
					.getInt("codConfiguracaoVistoria"));
			dadosVistoria.setPlaca(wsVistoria.getString("placa"));
			dadosVistoria.setNomeSegurado(wsVistoria
					.getString("nomeSegurado"));
			dadosVistoria.setCpfSegurado(wsVistoria
					.getString("cpfSegurado"));
			dadosVistoria.setSituacao(wsVistoria.getString("situacao"));
			dadosVistoria.setChassi(wsVistoria.getString("chassi"));
			dadosVistoria.setRenavam(wsVistoria.getString("renavam"));
			dadosVistoria.setMarca(wsVistoria.getString("marca"));
			dadosVistoria.setModelo(wsVistoria.getString("modelo"));
			dadosVistoria.setAno(wsVistoria.getString("ano"));
			dadosVistoria.setCombustivel(wsVistoria
					.getString("combustivel"));
			dadosVistoria.setMotor(wsVistoria.getString("motor"));
			dadosVistoria.setOdometro(wsVistoria.getString("odometro"));
			dadosVistoria.setPossuiGnv((!wsVistoria.getString(
					"possuiGnv").equals("null") && wsVistoria
					.getBoolean("possuiGnv")) ? true : false);
			dadosVistoria.setObservacoes(wsVistoria
					.getString("observacoes"));
			dadosVistoria
					.setLatitude((!wsVistoria.getString("latitude")
							.equals("null")) ? wsVistoria
							.getDouble("latitude") : null);
			dadosVistoria
					.setLongitude((!wsVistoria.getString("longitude")
							.equals("null")) ? wsVistoria
							.getDouble("longitude") : null);			
			
			// Both dates use yyyy-MM-dd HH:mm and both keys are required.
			dadosVistoria.setDataInicio(DateUtil
					.converteStringParaData((String) wsVistoria
							.getString("dataInicialVistoria"),
							"yyyy-MM-dd HH:mm"
		));
			
			dadosVistoria.setDataRealizacao(DateUtil
					.converteStringParaData((String) wsVistoria
							.getString("dataRealizacao"),
							"yyyy-MM-dd HH:mm"
		));
			
			dadosVistoria.setVersaoCodigo(wsVistoria.optString("versaoCodigo"));
			dadosVistoria.setVersaoName(wsVistoria.optString("versaoName"));
			dadosVistoria.setVersaoAmbiente(wsVistoria.optString("versaoAmbiente"));
			dadosVistoria.setMarcaDispositivo(wsVistoria.optString("marcaDispositivo"));
			dadosVistoria.setModeloDispositivo(wsVistoria.optString("modeloDispositivo"));
			dadosVistoria.setIdDispositivo(wsVistoria.optString("idDispositivo"));
			dadosVistoria.setDispositivo(wsVistoria.optString("dispositivo"));
			dadosVistoria.setProdutoDispositivo(wsVistoria.optString("produtoDispositivo"));
			dadosVistoria.setNumeroSdk(wsVistoria.optString("numeroSdk"));
			dadosVistoria.setNumeroRelease(wsVistoria.optString("numeroRelease"));
			dadosVistoria.setNumeroIncremental(wsVistoria.optString("numeroIncremental"));
			dadosVistoria.setNumeroSerial(wsVistoria.optString("numeroSerial"));
			dadosVistoria.setNomeContratante(wsVistoria.optString("nomeContratante"));
			
			JSONArray wsArquivos = wsVistoria.getJSONArray("arquivos");
			dadosVistoria.setArquivos(new ArrayList<ArquivoVistoriaVO>());
			for (int i = 0; i < wsArquivos.length(); i++) {
				JSONObject arquivoVistoriaWs = (JSONObject) wsArquivos.get(i);
				ArquivoVistoriaVO arquivoVistoria = new ArquivoVistoriaVO();
				arquivoVistoria.setCodArquivoVistoria(arquivoVistoriaWs.getInt("codArquivoVistoria"));
				arquivoVistoria.setDcArquivo(arquivoVistoriaWs.getString("nome"));
				arquivoVistoria.setDataInclusao(arquivoVistoriaWs.getString("dataInclusao"));
				arquivoVistoria.setCaminho(arquivoVistoriaWs.getString("caminho"));
				arquivoVistoria.setCodVistoria(arquivoVistoriaWs.getInt("codVistoria"));
				arquivoVistoria.setConteudo(null);
				arquivoVistoria.setLatitude(arquivoVistoriaWs.getString("latitude"));
				arquivoVistoria.setLongitude(arquivoVistoriaWs.getString("longitude"));
				arquivoVistoria.setObservacoes(arquivoVistoriaWs.getString("observacoes"));
				dadosVistoria.getArquivos().add(arquivoVistoria);

			}
			
			resultadoVistoria.getVistorias().add(dadosVistoria);
		}		
	}
	
	/**
	 * Adds only non-null filters, so the server receives just the criteria that were set. Example:
	 * situacao set and qtdeDias 15 with everything else null gives an object with only situacao
	 * and qtdeDias.
	 */
	private String obterVistoriadosHistorico(TaskHistoricoVistoriaParam param) throws JSONException {
		JSONObject obj = new JSONObject();
		if(param.getSituacao() != null) obj.put("situacao", param.getSituacao());
		if(param.getIdContratante() != null) obj.put("codContratanteVistoria", param.getIdContratante());
		if(param.getIntegracao() != null) obj.put("integracao", param.getIntegracao());
		if(param.getTextoBusca() != null) obj.put("textoBusca", param.getTextoBusca());
		if(param.getIdVistoria() != null) obj.put("idVistoria", param.getIdVistoria());
		if(param.getQtdeDias() != null) obj.put("qtdeDias", param.getQtdeDias());
		if(param.getOrdenarPor() != null) obj.put("ordenarPor", param.getOrdenarPor());
		
		return obj.toString();
	}

	/**
	 * Sends a locally finished inspection to the server: loads the Vistoria, its files and its
	 * accessories by the app-side solicitation id, posts them to /finalizar and, on success,
	 * stores the returned codVistoria locally and clears the pending flag of the solicitation.
	 */
	@Override
	public ResultadoFinalizarVistoria finalizarVistoria(SolicitacaoVistoria solicitacao) {
		ResultadoFinalizarVistoria resultado = new ResultadoFinalizarVistoria();

		// Four DAOs are opened before the try and closed after the catch; because the catch takes
		// every Exception, they are closed on every normal return.
		VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
		vistoriaDAO.openToWrite();

		SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(
				MyApplication.getContext());
		solicitacaoVistoriaDAO.openToWrite();

		AcessorioVistoriaDAO acessorioVistoriaDAO = new AcessorioVistoriaDAO(
				MyApplication.getContext());
		acessorioVistoriaDAO.openToRead();

		ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(
				MyApplication.getContext());
		arquivoVistoriaDAO.openToWrite();

		try {
			Vistoria vistoria = vistoriaDAO
					.obterPorSolicitacaoVistoriaApp(solicitacao
							.getIdSolicitacaoVistoriaApp());
			
			// The filter is SQL text with the id concatenated; the id comes from the local
			// solicitation.
			List<ArquivoVistoria> arquivosVistoria = arquivoVistoriaDAO.obterPorFiltro("idSolicitacaoVistoriaApp = "
					+ solicitacao.getIdSolicitacaoVistoriaApp());

			List<AcessorioVistoria> acessoriosVistoria = acessorioVistoriaDAO.obterPorFiltro("idSolicitacaoVistoriaApp = "
					+ solicitacao.getIdSolicitacaoVistoriaApp());

			String json = obterJsonFromVistoria(vistoria,
					solicitacao.getIdUsuario(), solicitacao, acessoriosVistoria,
					arquivosVistoria);

			Status status = executarServicoRest(json, GlobalsUtil
					.getUrlServidorRest("/rest/v2/vistoria/finalizar"));
			resultado.setStatus(status);

			// Order matters: the server id is written to the Vistoria before the solicitation
			// loses its pending flag, so a failure between the two updates leaves the solicitation
			// still pending.
			if (resultado.getStatus().isSucesso()) {
				vistoria.setIdVistoriaServer(resultado.getStatus()
						.getJson().getInt("codVistoria"));
				resultado.setCodVistoriaServer(vistoria.getIdVistoriaServer());
				
				vistoriaDAO.atualizar(vistoria);
				
				solicitacao.setPendenteFinalizar(false);

				solicitacaoVistoriaDAO.atualizar(solicitacao);
			} else {
				// When the server rejects the call and the local Vistoria has no server id yet,
				// the codVistoria from the error answer is kept and DAOService saves the result.
				// optInt gives 0 when the key is absent.
				if (resultado.getStatus().isErro() && vistoria.getIdVistoriaServer() == null) {
					vistoria.setIdVistoriaServer(resultado.getStatus()
							.getJson().optInt("codVistoria"));
					resultado.setCodVistoriaServer(vistoria.getIdVistoriaServer());
					if (vistoria.getIdVistoriaServer() != null) {
						DAOService.getInstance().salvarResultadoFinalizarVistoria(vistoria, solicitacao, resultado);
					}
				}
			}
		} catch (Exception e) {
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(),
					"Falha ao Finalizar Vistoria"));
			resultado.getStatus().setException(e);
		}

		solicitacaoVistoriaDAO.close();
		vistoriaDAO.close();
		acessorioVistoriaDAO.close();
		arquivoVistoriaDAO.close();
		
		return resultado;
	}

	/**
	 * Posts a contact form without a token. Unlike the endpoints read through executarServicoRest,
	 * this answer carries codigoRetorno and mensagem at the top level. fone2 is sent only when
	 * given, and any failure returns an error status together with the exception.
	 */
	@Override
	public ResultadoCadastroQueroSaberMais salvarCadastroQueroSaberMais(
			String nomeContato, String nomeEmpresa, String email, String fone1,
			String fone2) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("nomeContato", nomeContato);
			obj.put("email", email);
			obj.put("nomeEmpresa", nomeEmpresa);
			obj.put("fone1", fone1);
			if(fone2 != null)
			obj.put("fone2", fone2);
			
			String response = this.executeHttpMethod(GlobalsUtil.getUrlServidorRest("/rest/v2/leads/cadastrarLead"), obj.toString(), false);
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			Status status = new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria
					.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
			ResultadoCadastroQueroSaberMais resultado = new ResultadoCadastroQueroSaberMais();
			resultado.setStatus(status);
			
			return resultado;
		} catch (Exception e) {
			return new ResultadoCadastroQueroSaberMais(new Status(TipoStatus.ERRO.getCodigo()), e);
		}
	}

	/**
	 * Resends the metadata of every file in getArquivoVistoriasCompatibilidade for an inspection
	 * already on the server. Each file entry has the same shape as in obterJsonFromVistoria, and
	 * idUsuario must not be null because its toString is called for each file. Failures are mapped
	 * through tratarErro.
	 */
	public ResultadoFinalizarVistoria atualizarArquivosVistoria(DadosVistoria vistoria, Integer idUsuario) {
		ResultadoFinalizarVistoria resultado = new ResultadoFinalizarVistoria();
		try {
			JSONObject obj = new JSONObject();
			obj.put("codVistoria", vistoria.getCodVistoria());
			JSONArray arquivos = new JSONArray();
			for (ArquivoVistoria arquivo : vistoria
					.getArquivoVistoriasCompatibilidade()) {
				JSONObject jsonArquivo = new JSONObject();
				jsonArquivo.put("dcArquivo", arquivo.getDcArquivo());
				jsonArquivo.put("codUsuario", idUsuario.toString());
				// A null coordinate makes put remove the key, so files without a location are sent
				// without latitude and longitude keys.
				jsonArquivo.put("latitude", arquivo.getLatitude() != null ? arquivo.getLatitude() : null);
				jsonArquivo.put("longitude", arquivo.getLongitude() != null ? arquivo.getLongitude() : null);
				jsonArquivo.put("nomeFoto", arquivo.getNomeArquivo());
				jsonArquivo.put("cameraFacing", arquivo.getCameraFacing());
				jsonArquivo.put("numeroFoto", arquivo.getNumeroArquivo());
				// dataCriacao is always formatted as yyyy-MM-dd HH:mm:ss; dataCriacaoCalculada is
				// added only when the file has one.
				jsonArquivo.put("dataCriacao", DateUtil.converteDataParaString(arquivo.getDataCriacao(), "yyyy-MM-dd HH:mm:ss"));
				if (arquivo.getDataCriacaoCalculada() != null) {
					jsonArquivo.put("dataCriacaoCalculada", DateUtil.converteDataParaString(arquivo.getDataCriacaoCalculada(), "yyyy-MM-dd HH:mm:ss"));
				}	
				jsonArquivo.put("observacoes", arquivo.getObservacoes());	
				jsonArquivo.put("hash", arquivo.getHash());	
				arquivos.put(jsonArquivo);
			}
			
			obj.put("arquivos", arquivos);

			Status status = executarServicoRest(obj.toString(), GlobalsUtil
					.getUrlServidorRest("/rest/v2/vistoria/atualizarArquivos"));
			resultado.setStatus(status);
			
		} catch (Exception e) {
			resultado.setStatus(tratarErro(e));
		}
		
		return resultado;
	}

	/**
	 * Maps an exception to a user-facing error Status with the exception attached: connection
	 * refused and connect timeout give the unavailable-server text, HTTP 401 the authorisation
	 * text, other HTTP codes and unknown hosts the connection text, anything else a generic
	 * failure. The last branch matches any exception, so any non-null argument yields a non-null
	 * Status.
	 */
	private Status tratarErro(Exception e) {
		Status status = null;

		if (e instanceof HttpHostConnectException) {
			e.printStackTrace();
			status = new Status(TipoStatus.ERRO.getCodigo(), "Servidor indisponível. Tente mais tarde.");
			status.setException(e);
			
		} else if (e instanceof ConnectTimeoutException) {
			e.printStackTrace();
			status = new Status(TipoStatus.ERRO.getCodigo(), "Servidor indisponível. Tente mais tarde.");
			status.setException(e);
			
		} else if (e instanceof HttpResponseException) {
			// HttpResponseException carries the HTTP code, which separates an authorisation
			// failure (401) from other error answers.
			if (((HttpResponseException)e).getStatusCode() == 401) {
				e.printStackTrace();
				status = new Status(TipoStatus.ERRO.getCodigo(), "Erro de autorização. Favor entrar em contato com o suporte.");
				status.setException(e);
			} else {
				e.printStackTrace();
				status = new Status(TipoStatus.ERRO.getCodigo(), "Não foi possível conectar ao servidor. Verifique sua conexão de internet.");
				status.setException(e);
			}
		} else if (e instanceof UnknownHostException) {
			e.printStackTrace();
			status = new Status(TipoStatus.ERRO.getCodigo(), NAO_FOI_POSSIVEL_CONECTAR_AO_SERVIDOR_VERIFIQUE_SUA_CONEXAO_DE_INTERNET);
			status.setException(e);
		} else if (e instanceof Exception) {
			e.printStackTrace();
			status = new Status(TipoStatus.ERRO.getCodigo(), "Falha ao realizar operação");
			status.setException(e);
		}
		
		return status;
	}

	/**
	 * Shortcut for the common case: POST with the token included.
	 */
	private Status executarServicoRest(String obj, String webServiceUrl) {
		return executarServicoRest(obj, webServiceUrl, true, HttpUtil.HTTP_TYPE.POST);
	}

	// Executa a chamada e converte o objeto "status" da resposta; falhas viram Status de erro
	private Status executarServicoRest(String obj, String webServiceUrl, boolean comToken, HttpUtil.HTTP_TYPE httpType) {
		// Every branch assigns status, so any failure yields a Status instead of an exception;
		// only the success path attaches the parsed answer through setJson, so getJson is
		// meaningful only when the server replied. The suffixes (1), (2) and (3) mark which branch
		// produced a connection message.
		Status status;
		try {
			String response = this.executeHttpMethod(webServiceUrl, obj, comToken, httpType);
			JSONObject wsDadosVistoria = new JSONObject(response);

			// The answer must wrap codigoRetorno in a "status" object; an answer with only
			// top-level fields throws here and ends in the generic (3) branch.
			JSONObject wsStatus = wsDadosVistoria.getJSONObject("status");
			status = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
					.isNull("mensagem") ? null : wsStatus.getString("mensagem"));

			status.setJson(wsDadosVistoria);
		} catch (HttpHostConnectException e) {
			status = new Status(TipoStatus.ERRO.getCodigo(), "Servidor indisponível. Tente mais tarde.");
			status.setException(e);
		} catch (ConnectTimeoutException e2) {
			e2.printStackTrace();
			status = new Status(TipoStatus.ERRO.getCodigo(), "Servidor indisponível. Tente mais tarde.");
			status.setException(e2);
		} catch (HttpResponseException e1) {
			if (e1.getStatusCode() == 401) {
				e1.printStackTrace();
				status = new Status(TipoStatus.ERRO.getCodigo(), "Erro de autorização. Favor entrar em contato com o suporte.");
				status.setException(e1);
			} else {
				e1.printStackTrace();
				status = new Status(TipoStatus.ERRO.getCodigo(), "Não foi possível conectar ao servidor. Verifique sua conexão de internet.(1)");
				status.setException(e1);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			status = new Status(TipoStatus.ERRO.getCodigo(), NAO_FOI_POSSIVEL_CONECTAR_AO_SERVIDOR_VERIFIQUE_SUA_CONEXAO_DE_INTERNET + "(2)");
			status.setException(e);
		}  catch (Exception e) {
			status = new Status(TipoStatus.ERRO.getCodigo(), NAO_FOI_POSSIVEL_CONECTAR_AO_SERVIDOR_VERIFIQUE_SUA_CONEXAO_DE_INTERNET + "(3)");
			status.setException(e);
		}
		return status;
	}

	/**
	 * POST shortcut for executeHttpMethod.
	 */
	private String executeHttpMethod(String webServiceUrl, String obj, boolean includeToken) throws Exception {
		return this.executeHttpMethod(webServiceUrl, obj, includeToken, HttpUtil.HTTP_TYPE.POST);
	}
	
	/**
	 * Dispatches on the HTTP type: POST sends obj as the body, GET ignores obj entirely, and any
	 * other type throws ApplicationException. Network and HTTP errors from HttpUtil propagate to
	 * the caller.
	 */
	private String executeHttpMethod(String webServiceUrl, String obj, boolean includeToken, HttpUtil.HTTP_TYPE httpType) throws Exception {
		String response;
		if (httpType.equals(HttpUtil.HTTP_TYPE.POST)) {
			response = HttpUtil.makePostRequest(webServiceUrl, obj, includeToken);
		} else if (httpType.equals(HttpUtil.HTTP_TYPE.GET)) {
			response = HttpUtil.makeGetRequest(webServiceUrl, includeToken);
		} else {
			throw new ApplicationException("Metodo HTTP não implementado");
		}
		return response;
	}

	/**
	 * Uploads a local file as the multipart field "arquivo", under the file's own name, to the
	 * backupCodigo endpoint, with the suffixed login and the contractor id in the path. Unlike
	 * enviarArquivo, no Authorization header is set. Any failure gives an error status, with the
	 * exception set on the result.
	 */
	public ResultadoEnvioArquivo enviarBackupDadosCodigo(String login, Integer idContratante, String caminhoArquivo) {
		
		ResultadoEnvioArquivo resultado = new ResultadoEnvioArquivo();
        String fileParam = "arquivo";
        String fileName;
        
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;

        String twoHyphens = "--";
        // The boundary declared in Content-Type must be the same string written around the part;
        // the body ends with that boundary followed by "--".
        String boundary =  "*****";
        String lineEnd = "\r\n";

        try{
			File file = new File(caminhoArquivo);
			// The whole file is read into memory before connecting, so its size is limited by the
			// memory available.
			byte[] fileBytes = Util.fileToByteArray(file);
			fileName = file.getName();
			
			String url = String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/arquivo/backupCodigo/%1$s,%2$s"), 
					login +"@BACKUP_KEY_PLACEHOLDER", idContratante);
			URL urlObj = new URL(url);

			connection = (HttpURLConnection) urlObj.openConnection();
			connection.setUseCaches(false);
            connection.setDoOutput(true);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            outputStream = new DataOutputStream( connection.getOutputStream());
            // Part layout: opening boundary line, Content-Disposition with field and file name, a
            // blank line, the raw bytes, CRLF, then the closing boundary. Without the blank line
            // the server would read the first bytes as headers.
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fileParam + "\";filename=\"" + fileName +"\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            
            outputStream.write(fileBytes);

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Closing the output stream ends the request body; getInputStream then waits for the
            // answer and throws an IOException for HTTP error codes, which the catch turns into an
            // error status.
            outputStream.flush();
            outputStream.close();
            inputStream = connection.getInputStream();
            InputStream it = new BufferedInputStream(inputStream);
            InputStreamReader read = new InputStreamReader(it);
            BufferedReader buff = new BufferedReader(read);
            StringBuilder dta = new StringBuilder();
            String chunks;
            // readLine drops line breaks, so one newline is added back per line; JSON parsing
            // ignores that whitespace.
            while((chunks = buff.readLine()) != null) {
                dta.append(chunks);
                dta.append("\n");
            }
            buff.close();
            String responseBody = dta.toString();
            it.close();
            
            connection.disconnect();
            
            JSONObject wsResponseJson = new JSONObject(responseBody);
            
            // This endpoint answers with top-level codigoRetorno and mensagem, not with a nested
            // status object.
            Integer codigoRetorno = wsResponseJson.getInt("codigoRetorno");
            String mensagem = wsResponseJson.isNull("mensagem") ? null : wsResponseJson.getString("mensagem");
            Status status = new Status(codigoRetorno, mensagem);
            
            resultado.setStatus(status);
			
		} catch(Exception e) {
			resultado.setException(e);
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			e.printStackTrace();
		}
		
		return resultado;
	}

	/**
	 * Uploads one photo file. It first needs the server-side file id, taken from the
	 * ArquivoVistoria when already known or requested through obterDadosArquivo otherwise; when
	 * that lookup fails the upload is abandoned with an error status. On a success answer the file
	 * is marked sent through DAOService; on any exception the local row's status becomes ERRO.
	 */
	@Override
	public ResultadoEnvioArquivo enviarArquivo(String idVistoria, ArquivoVistoria arquivoVistoria) {
		
		ResultadoEnvioArquivo resultado = new ResultadoEnvioArquivo();
        String fileParam = "arquivo";
        String  fileName  =  "arquivo.jpeg";
        
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;

        String twoHyphens = "--";
        String boundary =  "*****";
        String lineEnd = "\r\n";

        try{
        	
        	String idArquivoServer;
        	// A stored server id skips the lookup request, so files that already have a server
        	// record go straight to the upload.
        	if (arquivoVistoria != null && arquivoVistoria.getCodArquivoVistoriaServer() != null) {
        		idArquivoServer = arquivoVistoria.getCodArquivoVistoriaServer().toString();
			} else {
				Status status = obterDadosArquivo(idVistoria, arquivoVistoria);
				// obterDadosArquivo returns null on exceptions, so null, a null code and the error
				// code are all treated as failure here, before any bytes are sent.
				if (status == null || status.getCodigoRetorno() == null || status.getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {
					resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
					return resultado;
				}
				idArquivoServer = status.getId().toString();
			}

        	
			String desArquivo = arquivoVistoria.getPath();
			File file = new File(desArquivo);

			byte[] fileBytes = Util.fileToByteArray(file);

			// Both the server file id and the byte count go into the path; for example id 77 and a
			// 2048-byte file give /salvar/77,2048.
			String url = String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/arquivo/salvar/%1$s,%2$s"), idArquivoServer, fileBytes.length);
			URL urlObj = new URL(url);

			connection = (HttpURLConnection) urlObj.openConnection();
			connection.setUseCaches(false);
            connection.setDoOutput(true);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            // This upload, unlike enviarBackupDadosCodigo, carries the Authorization header from
            // GlobalsUtil.
            connection.setRequestProperty("Authorization", GlobalsUtil.getAuthorizationHeader());
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            
            outputStream = new DataOutputStream( connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fileParam + "\";filename=\"" + fileName +"\"" + "Content-Type: image/png \"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            
            outputStream.write(fileBytes);

            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            outputStream.flush();
            outputStream.close();
            inputStream = connection.getInputStream();
            InputStream it = new BufferedInputStream(inputStream);
            InputStreamReader read = new InputStreamReader(it);
            BufferedReader buff = new BufferedReader(read);
            StringBuilder dta = new StringBuilder();
            String chunks;
            while((chunks = buff.readLine()) != null) {
                dta.append(chunks);
                dta.append("\n");
            }
            buff.close();
            String responseBody = dta.toString();
            it.close();
            
            connection.disconnect();
            
            JSONObject wsResponseJson = new JSONObject(responseBody);
            
            Integer codigoRetorno = wsResponseJson.getInt("codigoRetorno");
            String mensagem = wsResponseJson.isNull("mensagem") ? null : wsResponseJson.getString("mensagem");
            Status status = new Status(codigoRetorno, mensagem);
            
            // Only the success code marks the file as sent; any other code is just returned and
            // leaves the local row as it was.
            if (status.getCodigoRetorno().equals(TipoStatus.SUCESSO.getCodigo())) {
            	DAOService.getInstance().marcarArquivoVistoriaEnviado(arquivoVistoria);
            	
			} 
            
            resultado.setStatus(status);
			
		} catch(Exception e) {
			resultado.setException(e);
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			e.printStackTrace();
			
			// The failure is recorded in the database: a file whose upload threw is stored with
			// status ERRO. A plain error code from the server does not reach this path, since it
			// throws nothing.
			Context context = MyApplication.getContext();
			ArquivoVistoriaDAO arquivoVistDAO = new ArquivoVistoriaDAO(
					context);
			arquivoVistDAO.openToWrite(); 
			arquivoVistoria.setStatus(TipoStatus.ERRO.name());	
			arquivoVistDAO.atualizar(arquivoVistoria);

			arquivoVistDAO.close();		
		}
		
		return resultado;
	}
	

	
	
	/**
	 * Body for a situação change: codVistoria as a string and situacao by enum name.
	 */
	private String obterDadosAlteracaoVistoria(Integer codigo, VistoriaSituacao situacao) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("codVistoria", codigo.toString());
		obj.put("situacao", situacao.name());
		return obj.toString();
	}

	/**
	 * Posts a new contractor account with the token; the answer's codigoRetorno and mensagem are
	 * read at the top level. Any failure returns an error status with the exception.
	 */
	@Override
	public ResultadoCadastroContratante salvarCadastroContratante(
			String login, String senha, String cpfCnpj, String nome, String fone1, TipoPessoa tipoPessoa) {
		try {
			ResultadoCadastroContratante resultado = new ResultadoCadastroContratante();
			String objString = obterDadosMeuCadastro(login, senha, cpfCnpj, nome, fone1, tipoPessoa);
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/contratante/cadastro")
							,
							objString, true);
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			Status status = new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria
					.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
			resultado.setStatus(status);
			
			return resultado;
		} catch (Exception e) {
			return new ResultadoCadastroContratante(new Status(TipoStatus.ERRO.getCodigo()), e);
		}
	}
	
	/**
	 * Sends the same person as company and user: nome fills both the company name and the user
	 * name, and login is also sent as the e-mail.
	 */
	private String obterDadosMeuCadastro(String login, String senha, String cpfCnpj, String nome, String fone1, TipoPessoa tipoPessoa) throws JSONException, IOException {
		JSONObject obj = new JSONObject();
		
		JSONObject jsonDadosEmpresa = new JSONObject();
		jsonDadosEmpresa.put("nome", nome);
		jsonDadosEmpresa.put("cpfCnpj", cpfCnpj);
		jsonDadosEmpresa.put("tipoPessoa", tipoPessoa.name());
		jsonDadosEmpresa.put("fone1", fone1);
		obj.put("dadosEmpresa", jsonDadosEmpresa);
		
		JSONObject jsonDadosUsuario = new JSONObject();
		jsonDadosUsuario.put("nomeUsuario", nome);
		jsonDadosUsuario.put("login", login);
		jsonDadosUsuario.put("senha", senha);
		jsonDadosUsuario.put("email", login);
		obj.put("dadosUsuario", jsonDadosUsuario);
		return obj.toString();
	}

	/**
	 * Marks the given contractor as the default for the logged-in user, sending that user's stored
	 * name, login, senha and e-mail. On any failure it returns null rather than an error result,
	 * so callers have to check for null.
	 */
	public ResultadoCadastroContratante gravarContratanteVistoriaComoPadrao(
			ContratanteVistoria contratanteVistoria) {
		ResultadoCadastroContratante resultado = new ResultadoCadastroContratante();

		try {

			Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());

			JSONObject contratanteVistoriaJson = new JSONObject();
			// The contractor id is sent as a string; a contractor without an id throws here,
			// before any request.
			contratanteVistoriaJson.put("idContratanteVistoria", contratanteVistoria.getId().toString());

			JSONObject dadosUsuario = new JSONObject();
			dadosUsuario.put("nomeUsuario", usuario.getNomeUsuario());
			dadosUsuario.put("login", usuario.getLogin());
			dadosUsuario.put("senha", usuario.getSenha());
			dadosUsuario.put("email", usuario.getEmail());

			contratanteVistoriaJson.put("dadosUsuario", dadosUsuario);

			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/contratante/gravarContratantePadrao")
							, contratanteVistoriaJson.toString(), true);

			JSONObject wsDadosVistoria = new JSONObject(response);

			Status status = new Status(wsDadosVistoria.getInt("codigoRetorno"),
					wsDadosVistoria.isNull("mensagem") ? null : wsDadosVistoria
							.getString("mensagem"));

			resultado.setStatus(status);

			return resultado;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Lists the invitations for a login e-mail. Nothing is caught here, so network and JSON errors
	 * propagate to the caller, and a missing dadosConvitesVistoriador array throws even when the
	 * status is an error.
	 */
	@Override
	public ResultadoConviteVistoriador obterConvitesVistoriador(String loginEmail) throws Exception {

		JSONObject contratanteVistoriaJson = new JSONObject();
		contratanteVistoriaJson.put("loginEmail", loginEmail);
		
		String response = this.executeHttpMethod(
				GlobalsUtil
						.getUrlServidorRest("/rest/v2/conviteVistoriador/pesquisa")
						, contratanteVistoriaJson.toString(), true);
		
		JSONObject wsDadosVistoria = new JSONObject(response);
		
		// Unlike the contact form, this answer nests codigoRetorno inside a status object.
		JSONObject wsStatus = wsDadosVistoria.getJSONObject("status");
		Status status = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
				.isNull("mensagem") ? null : wsStatus.getString("mensagem"));
		
		ResultadoConviteVistoriador resultado = new ResultadoConviteVistoriador(status);
		
		JSONArray dadosConvitesVistoriadorJson = wsDadosVistoria.getJSONArray("dadosConvitesVistoriador");
		resultado.setDadosConvitesVistoriador(obterListaDadosConviteVistoriadorPorJson(dadosConvitesVistoriadorJson));
		
		return resultado;
	}
	
	/**
	 * Checks for invitations without sending the token; only the status is returned and any other
	 * data in the answer is ignored. Exceptions propagate to the caller.
	 */
	public ResultadoConviteVistoriador verificarConvite(String loginEmail) throws Exception {

		JSONObject contratanteVistoriaJson = new JSONObject();
		contratanteVistoriaJson.put("loginEmail", loginEmail);
		
		String response = this.executeHttpMethod(
				GlobalsUtil
						.getUrlServidorRest("/rest/v2/conviteVistoriador/verificarConvite")
						, contratanteVistoriaJson.toString(), false);
		
		JSONObject wsDadosVistoria = new JSONObject(response);
		
		JSONObject wsStatus = wsDadosVistoria.getJSONObject("status");
		Status status = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
				.isNull("mensagem") ? null : wsStatus.getString("mensagem"));
		
		ResultadoConviteVistoriador resultado = new ResultadoConviteVistoriador(status);
		
		return resultado;
	}

	/**
	 * Converts each invitation with its contractor. tipoPessoa goes through
	 * TipoPessoa.obterTipoPessoa here, while the configuration parser uses valueOf. Any missing
	 * key throws JSONException.
	 */
	private List<DadosConviteVistoriador> obterListaDadosConviteVistoriadorPorJson(
			JSONArray dadosConvitesVistoriadorJson) throws JSONException {
		List<DadosConviteVistoriador> dadosConviteVistoriador = new ArrayList<DadosConviteVistoriador>();
		for	(int i = 0; i < dadosConvitesVistoriadorJson.length(); i++) {
			DadosConviteVistoriador dadosConviteVistoriadorItem = new DadosConviteVistoriador();
			JSONObject dadosConviteJson = (JSONObject) dadosConvitesVistoriadorJson.get(i);
			dadosConviteVistoriadorItem.setIdConviteVistoriador(dadosConviteJson.getInt("idConviteVistoriador"));
			dadosConviteVistoriadorItem.setLoginEmail(dadosConviteJson.getString("loginEmail"));
			
			JSONObject dadosContratanteVistoriaJson = dadosConviteJson.getJSONObject("dadosContratanteVistoria");
			ContratanteVistoria contratanteVistoria = new ContratanteVistoria();
			contratanteVistoria.setNomeContratante(dadosContratanteVistoriaJson.getJSONObject("dadosEmpresa").getString("nome"));
			contratanteVistoria.setCpfCnpj(dadosContratanteVistoriaJson.getJSONObject("dadosEmpresa").getString("cpfCnpj"));
			contratanteVistoria.setTipoPessoa(TipoPessoa.obterTipoPessoa(dadosContratanteVistoriaJson.getJSONObject("dadosEmpresa").getString("tipoPessoa")).toString());
			contratanteVistoria.setIdContratanteVistoria(dadosContratanteVistoriaJson.getInt("idContratanteVistoria"));
			dadosConviteVistoriadorItem.setContratanteVistoria(contratanteVistoria);
			
			
			dadosConviteVistoriador.add(dadosConviteVistoriadorItem);
		}
		return dadosConviteVistoriador;
	}

	/**
	 * Sends the acceptance or refusal of an invitation with the token; the answer's code is read
	 * at the top level. Any failure gives "Erro ao responder convite." with the exception
	 * attached.
	 */
	@Override
	public ResultadoConviteVistoriador responderConviteVistoriador(
			Integer idConviteVistoriador, String loginEmailVistoriador, Boolean aceitar, Integer idContratante) {
		ResultadoConviteVistoriador resultado = new ResultadoConviteVistoriador();
		try {
			String objString = obterDadosConviteVistoriador(idConviteVistoriador, loginEmailVistoriador, aceitar, idContratante);
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/conviteVistoriador/responderConvite")
							,
							objString, true);
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			Status status = new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria
					.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
			resultado.setStatus(status);
		} catch (Exception e) {
			e.printStackTrace();
			Status status = new Status(TipoStatus.ERRO.getCodigo(), "Erro ao responder convite.");
			status.setException(e);
			resultado.setStatus(status);
		}
		return resultado;
	}

	/**
	 * Null arguments leave their keys out of the body, since put with a null value removes the
	 * mapping.
	 */
	private String obterDadosConviteVistoriador(Integer idConviteVistoriador, String loginEmailVistoriador, Boolean aceitarConvite, Integer idContratante) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("idConviteVistoriador", idConviteVistoriador);
		obj.put("loginEmail", loginEmailVistoriador);
		obj.put("aceitouConvite", aceitarConvite);
		obj.put("idContratante", idContratante);
		return obj.toString();
	}

	/**
	 * Fetches the sync data for a login: contractors, the date of the last FIPE base when present,
	 * and invitations. Both arrays are read whatever the status says, so an answer without them
	 * goes to the catch, where tratarErro replaces the status.
	 */
	@Override
	public ResultadoContratanteVistoria obterDadosContratanteVistoria(String loginEmail) {
		ResultadoContratanteVistoria resultadoContratanteVistoria = new ResultadoContratanteVistoria();
		
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("loginEmail", loginEmail);
			
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/sincronismo/obterDadosSincronismo")
							, jsonParams.toString(), true);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			JSONObject wsStatus = wsDadosVistoria.getJSONObject("status");
			resultadoContratanteVistoria.setStatus(new Status(wsStatus.getInt("codigoRetorno"), wsStatus
					.isNull("mensagem") ? null : wsStatus.getString("mensagem")));
			
			// dataUltimaFipe is optional and left unset when absent or null.
			if (!wsDadosVistoria.isNull("dataUltimaFipe")) {
				resultadoContratanteVistoria.setDataUltimaFipe(wsDadosVistoria.getString("dataUltimaFipe"));
			}

			JSONArray dadosContratantesVistoriaJSONArray = wsDadosVistoria.getJSONArray("dadosContratantesVistoria");
			resultadoContratanteVistoria.setDadosContratantesVistoria(new ArrayList<ContratanteVistoria>());
			
			for (int i = 0; i < dadosContratantesVistoriaJSONArray.length(); i++) {
				ContratanteVistoria contratanteVistoria = new ContratanteVistoria();
				JSONObject dadosContratanteVistoriaJson = (JSONObject) dadosContratantesVistoriaJSONArray.get(i);
				
				contratanteVistoria.setIdContratanteVistoria(dadosContratanteVistoriaJson.getInt("idContratanteVistoria"));
				contratanteVistoria.setTextoContrato(dadosContratanteVistoriaJson.optString("textoContrato"));
				contratanteVistoria.setNomeContratante(dadosContratanteVistoriaJson.getJSONObject("dadosEmpresa").getString("nome"));
				contratanteVistoria.setCpfCnpj(dadosContratanteVistoriaJson.getJSONObject("dadosEmpresa").getString("cpfCnpj"));
				contratanteVistoria.setTipoPessoa(TipoPessoa.obterTipoPessoa(dadosContratanteVistoriaJson.getJSONObject("dadosEmpresa").getString("tipoPessoa")).toString());
				// contratantePadrao is optional and left unset when absent or null.
				if (!dadosContratanteVistoriaJson.isNull("contratantePadrao")) {
					contratanteVistoria.setContratantePadrao(dadosContratanteVistoriaJson.getBoolean("contratantePadrao"));	
				}
				
				resultadoContratanteVistoria.getDadosContratantesVistoria().add(contratanteVistoria);
			}

			JSONArray dadosConvitesVistoriadorJSONArray = wsDadosVistoria.getJSONArray("dadosConvitesVistoriador");
			resultadoContratanteVistoria.setDadosConviteVistoriador(obterListaDadosConviteVistoriadorPorJson(dadosConvitesVistoriadorJSONArray));
		
		} catch (Exception e) {
			Status status = tratarErro(e);
			resultadoContratanteVistoria.setStatus(status);
			e.printStackTrace();
		}
		
		return resultadoContratanteVistoria;
	}

	/**
	 * Builds the /finalizar body from local records: vehicle data from the solicitation, location
	 * and dates, app version, device data from android.os.Build, accessory ids and file metadata.
	 * vistoria is dereferenced for its coordinates at the start, so it must not be null, and
	 * idUsuario must not be null when there are files.
	 */
	private String obterJsonFromVistoria(Vistoria vistoria, Integer idUsuario, SolicitacaoVistoria solicitacaoVistoria, List<AcessorioVistoria> acessorios, List<ArquivoVistoria> arquivos) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("codSolicitacaoVistoria", solicitacaoVistoria.getIdSolicitacaoVistoriaServer());
		obj.put("chassi", solicitacaoVistoria.getNumChassi());
		obj.put("renavam", solicitacaoVistoria.getNumRenavam());
		obj.put("latitude", vistoria.getLatitude());
		obj.put("longitude", vistoria.getLongitude());
		obj.put("odometro", solicitacaoVistoria.getQuilometragem());
		obj.put("possuiGnv",solicitacaoVistoria.getPossuiGnv());
		obj.put("chassiRemarcado",solicitacaoVistoria.getChassiRemarcado());
		obj.put("possuiAvarias",solicitacaoVistoria.getPossuiAvarias());
		obj.put("observacoes", solicitacaoVistoria.getObservacao());
		// A solicitation without a local is sent as VOLANTE.
		obj.put("local", (solicitacaoVistoria.getLocal() != null ? solicitacaoVistoria.getLocal() : LocalVistoria.VOLANTE).name());
		// The start date comes from the solicitation and the end date from the Vistoria's
		// registration date, both as yyyy-MM-dd HH:mm:ss.
		obj.put("dataInicialVistoria", DateUtil.converteDataParaString(solicitacaoVistoria.getDataInicioVistoria(), "yyyy-MM-dd HH:mm:ss"));
		obj.put("dataFinalVistoria", DateUtil.converteDataParaString(vistoria.getDataCadastro(), "yyyy-MM-dd HH:mm:ss"));
		
		// The version code and name are fixed values here, not read from the package, so changing
		// the app version does not change what is sent.
		obj.put("versaoCodigo", 204);
		obj.put("versaoName", "3.8.7");
		obj.put("versaoAmbiente", GlobalsUtil.getAmbiente());
		
		obj.put("marca", android.os.Build.BRAND);
		obj.put("dispositivo", android.os.Build.DEVICE);
		obj.put("modeloDispositivo", android.os.Build.MODEL);
		obj.put("idDispositivo", android.os.Build.ID);
		obj.put("produtoDispositivo", android.os.Build.PRODUCT);
		obj.put("numeroSdk", android.os.Build.VERSION.SDK_INT);
		obj.put("numeroRelease", android.os.Build.VERSION.RELEASE);
		obj.put("numeroIncremental", android.os.Build.VERSION.INCREMENTAL);
		obj.put("numeroSerial", android.os.Build.SERIAL);
		
		// The Vistoria's own user wins when set and non-zero; otherwise the solicitation's user is
		// sent. Example: Vistoria user 0 and idUsuario 12 give codUsuarioVistoriador 12.
		if (vistoria != null && vistoria.getIdUsuario() != null && vistoria.getIdUsuario() != 0) {
			obj.put("codUsuarioVistoriador", vistoria.getIdUsuario());
		} else {
			obj.put("codUsuarioVistoriador", idUsuario);
		}
		

		JSONArray acessoriosJson = new JSONArray();
		// Only the accessory id is sent for each accessory, under codAcessorioVistoria.
		for (AcessorioVistoria acessorioVistoria : acessorios) {
			JSONObject acessorioJson = new JSONObject();
			acessorioJson.put("codAcessorioVistoria", acessorioVistoria.getIdAcessorio());
			acessoriosJson.put(acessorioJson);
		}
		obj.put("acessorios", acessoriosJson);
		
		JSONArray arquivosJson = new JSONArray();
		for (ArquivoVistoria arquivo : arquivos) {
			JSONObject jsonArquivo = new JSONObject();
			jsonArquivo.put("dcArquivo", arquivo.getDcArquivo());
			jsonArquivo.put("codUsuario", idUsuario.toString());
			jsonArquivo.put("latitude", arquivo.getLatitude() != null ? arquivo.getLatitude() : null);
			jsonArquivo.put("longitude", arquivo.getLongitude() != null ? arquivo.getLongitude() : null);
			jsonArquivo.put("nomeFoto", arquivo.getNomeArquivo());
			jsonArquivo.put("cameraFacing", arquivo.getCameraFacing());
			jsonArquivo.put("numeroFoto", arquivo.getNumeroArquivo());
			jsonArquivo.put("dataCriacao", DateUtil.converteDataParaString(arquivo.getDataCriacao(), "yyyy-MM-dd HH:mm:ss"));
			if (arquivo.getDataCriacaoCalculada() != null) {
				jsonArquivo.put("dataCriacaoCalculada", DateUtil.converteDataParaString(arquivo.getDataCriacaoCalculada(), "yyyy-MM-dd HH:mm:ss"));
			}
			jsonArquivo.put("observacoes", arquivo.getObservacoes());	
			jsonArquivo.put("hash", arquivo.getHash());
			
			arquivosJson.put(jsonArquivo);
		}
		
		
		obj.put("arquivos", arquivosJson);
		
		return obj.toString();
	}
	
	/**
	 * These three interface methods return null without contacting the server.
	 */
	@Override
	public ResultadoPacoteVistoria obterPacotesVistoria() {
		return null;
	}

	@Override
	public ResultadoModeloFipe obterModelosFipe(final String ano, String dataAtualizacao) {
		return null;
	}
	
	@Override
	public LoginUsuario obterLogin(String parametro1, String parametro2, String parametro3) {
		return null;
	}

	/**
	 * Downloads one file's bytes by id with the token; returns null on any failure after printing
	 * the stack trace, so callers cannot tell which failure happened.
	 */
	@Override
	public byte[] obterArquivoVistoria(Integer idArquivoVistoria) {
		byte[] arquivo = null;
		try {
			arquivo = HttpUtil
					.makeDownloadRequest(
							String.format(
									GlobalsUtil
											.getUrlServidorRest("/rest/v2/vistoria/arquivo/%1$s"),
									idArquivoVistoria.toString()
							), true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return arquivo;
	}
	
	/**
	 * Same download pattern for the inspection report by codVistoria; null on failure.
	 */
	public byte[] obterLaudoVistoria(Integer codVistoria) {
		byte[] arquivo = null;
		try {
			arquivo = HttpUtil
					.makeDownloadRequest(
							String.format(
									GlobalsUtil
											.getUrlServidorRest("/rest/v2/vistoria/laudo/%1$s"),
									codVistoria.toString()
							), true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return arquivo;
	}
	
	/**
	 * Same download pattern for the reference image of a photo slot by idConfiguracaoFoto; null on
	 * failure.
	 */
	public byte[] obterFotoModeloConfiguracao(Integer idConfiguracaoFoto) {
		byte[] arquivo = null;
		try {
			arquivo = HttpUtil
					.makeDownloadRequest(
							String.format(
									GlobalsUtil
											.getUrlServidorRest("/rest/v2/vistoria/configuracaoFoto/%1$s"),
									idConfiguracaoFoto.toString()
							), true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return arquivo;
	}



	/**
	 * Registers a push token for the logged-in user with platform ANDROID. Returns null on any
	 * failure rather than an error result.
	 */
	@Override
	public ResultadoToken salvarToken(String token) {
		
		ResultadoToken resultado = null;
		try {

			Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
			resultado = new ResultadoToken();
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("codUsuario", usuario.getIdUsuario());
			jsonObject.put("token", token);
			jsonObject.put("plataforma", "ANDROID");
			
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/usuario/salvarToken")
							, jsonObject.toString(), true);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			Status status = new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria
					.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
			resultado.setStatus(status);
	
			return resultado;
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}



	/**
	 * Sends the reset code with the new password and its confirmation; no local check compares the
	 * two, the server decides. Failures are mapped through tratarErro.
	 */
	@Override
	public ResultadoCadastroSenha salvarSenha(String codigo, String senha,
			String confirmacaoSenha, String email) {
		
		ResultadoCadastroSenha resultado = new ResultadoCadastroSenha();

		try {

			JSONObject obj = new JSONObject();
			obj.put("email", email);
			obj.put("codigo", codigo);
			obj.put("senha", senha);
			obj.put("confirmacaoSenha", confirmacaoSenha);
	
			
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/usuario/salvarSenha")
							, obj.toString(), true);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			Status status = new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria
					.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
			resultado.setStatus(status);
			
		} catch (Exception e) {
			resultado.setStatus(tratarErro(e));
			e.printStackTrace();
		}
		
		return resultado;
		
	}



	/**
	 * Requests a password reset for the e-mail without a token; failures are mapped through
	 * tratarErro.
	 */
	@Override
	public ResultadoEsqueciSenha esqueciSenha(String email) {
		
		ResultadoEsqueciSenha resultado = new ResultadoEsqueciSenha();

		try {

			JSONObject obj = new JSONObject();
			obj.put("email", email);
	
			
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/usuario/esqueciSenha")
							, obj.toString(), false);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			Status status = new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria
					.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
			resultado.setStatus(status);
			
			return resultado;
			
		} catch (Exception e) {
			resultado.setStatus(tratarErro(e));
			return resultado;
		}		
	}



	/**
	 * Reads the user profile by GET. dadosUsuario is read whatever the status says, so an answer
	 * without it lands in the catch, where the status from tratarErro replaces the server's one.
	 */
	@Override
	public ResultadoCadastroUsuario obterCadastroUsuario() {
		
		ResultadoCadastroUsuario resultado = new ResultadoCadastroUsuario();
		
		try {
			String response = HttpUtil.makeGetRequest(
					GlobalsUtil.getUrlServidorRest("/rest/v2/usuario/cadastro")
					, true);
			
			JSONObject wsDadosUsuario = new JSONObject(response);
			
			JSONObject wsStatus = (JSONObject) wsDadosUsuario
					.get("status");
			
			resultado.setStatus(new Status(wsStatus.getInt("codigoRetorno"), wsStatus
					.isNull("mensagem") ? null : wsStatus.getString("mensagem")));
			
			JSONObject wsUsuario = (JSONObject) wsDadosUsuario.get("dadosUsuario");
			
			// A new DadosUsuario is filled field by field; all seven fields, tokenLogin included,
			// are required.
			resultado.setDadosUsuario(new DadosUsuario());
			resultado.getDadosUsuario().setCodUsuario(wsUsuario.getInt("codUsuario"));
			resultado.getDadosUsuario().setNomeUsuario(wsUsuario.getString("nomeUsuario"));
			resultado.getDadosUsuario().setLogin(wsUsuario.getString("login"));
			resultado.getDadosUsuario().setEmail(wsUsuario.getString("email"));
			resultado.getDadosUsuario().setTelefone(wsUsuario.getString("telefone"));
			resultado.getDadosUsuario().setCpfCnpj(wsUsuario.getString("cpfCnpj"));
			resultado.getDadosUsuario().setTokenLogin(wsUsuario.getString("tokenLogin"));
			
			
			return resultado;
			
		} catch (Exception e) {
			e.printStackTrace();
			resultado.setStatus(tratarErro(e));
			return resultado;
		}
		
	}
	
	/**
	 * Saves profile changes with the token; returns null on any failure instead of an error
	 * result.
	 */
	@Override
	public ResultadoSalvarCadastroUsuario salvarCadastroUsuario(String codUsuario, String cpfCnpj, String nomeUsuario, String email, String telefone) {
		
		ResultadoSalvarCadastroUsuario resultado = new ResultadoSalvarCadastroUsuario();
		
		try {
			
			JSONObject obj = new JSONObject();
			obj.put("codUsuario", codUsuario);
			obj.put("nomeUsuario", nomeUsuario);
			obj.put("email", email);
			obj.put("telefone", telefone);
			obj.put("cpfCnpj", cpfCnpj);
			
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/usuario/cadastro/salvar")
							, obj.toString(), true);
			
			JSONObject wsDadosUsuario = new JSONObject(response);
			
			JSONObject wsStatus = (JSONObject) wsDadosUsuario
					.get("status");
			
			resultado.setStatus(new Status(wsStatus.getInt("codigoRetorno"), wsStatus
					.isNull("mensagem") ? null : wsStatus.getString("mensagem")));
			
			return resultado;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	
	/**
	 * Imports FIPE models for the year list that Util.preencherComboAnos(true, false) produces.
	 */
	public ResultadoModeloFipe importarModelosFipe(){
		List<CharSequence> anos = Util.preencherComboAnos(true, false);
		return importarModelosFipe(anos);
	}
	
	/**
	 * Downloads one zipped text file per year, then inserts every line of the matching files into
	 * MODELO inside one transaction and records the import in Parametro. A download error returns
	 * that status before the database is touched.
	 */
	public ResultadoModeloFipe importarModelosFipe(List<CharSequence> anos){
		
		// The set gives constant-time lookups when matching file names to the requested years;
		// duplicate years collapse into one.
		Set<CharSequence> setAnos = new HashSet<CharSequence>(anos);
		
		ResultadoModeloFipe resultado = new ResultadoModeloFipe();
		resultado.setModelos(new ArrayList<>());
		
		Status status = downloadModelosFipe(anos);
				
		if(status.getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())){
			resultado.setStatus(status);
			return resultado;
		}
		
		// The DAOs are opened only after every download succeeded.
		ModeloDAO modeloDao = new ModeloDAO(MyApplication.getContext());
		modeloDao.openToWrite();
		
		ParametroDAO parametroDao = new ParametroDAO(MyApplication.getContext());
		parametroDao.openToWrite();
		
		try {
			
			// Only .txt files in files/fipe are considered; a file left from an earlier run is
			// read again when its year is requested, since the name is the match key.
			File[] listFiles = new File(MyApplication.getContext().getFilesDir().getPath() + File.separator + "fipe").listFiles(new FileFilter() {
				
				@Override
				public boolean accept(File pathname) {
					return (pathname == null || pathname.getPath() == null) ? false : 
						(pathname.getPath().endsWith(".txt"));
				}
			});
			
			// Insert or Replace replaces a row that conflicts with a unique key of MODELO instead
			// of failing, so repeated imports can run over existing data.
			SQLiteStatement create = modeloDao.getDatabase().compileStatement("Insert or Replace into MODELO (marca, modeloCompleto, codigoFipe, tipo, ano, combustivel, modeloReduzido, modeloVersao ) values(?,?,?,?,?,?,?,?)");
			
			// One transaction around all files makes the bulk insert fast and all-or-nothing:
			// setTransactionSuccessful is reached only when nothing escapes the loop, and
			// endTransaction in finally commits or rolls back.
			modeloDao.getDatabase().beginTransactionNonExclusive();

			for (File file : listFiles) {
				// The year key is the name up to the first dot: "ZERO KM.txt", which
				// downloadModelosFipe writes for that entry, gives "ZERO KM".
				if (setAnos.contains(file.getName().substring(0, file.getName().indexOf(".")))) {
					gravarArquivo(create, file);
				}
			}

			modeloDao.getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// endTransaction runs before close; the Parametro rows are written in finally, so the
			// import flag and the month as yyyyMM are stored even when the loop threw.
			modeloDao.getDatabase().endTransaction();
			modeloDao.close();
			
			parametroDao.salvar(new Parametro("IMPORTACAO_MODELOS", "true"));
			parametroDao.salvar(new Parametro("DATA_IMPORTACAO_MODELOS", DateUtil.converteDataParaString(new Date(), "yyyyMM")));
			parametroDao.close();
		}
		
		// Success is reported once the downloads succeeded; gravarArquivo catches its own read
		// errors, so a bad line does not change this status.
		resultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo(), "Modelos importados com sucesso."));
		
		return resultado;
		
	}
	
	/**
	 * Reads comma-separated lines of eight fields (ano, codigo, combustivel, marca,
	 * modeloCompleto, modeloReduzido, modeloVersao, tipo) and binds them into the compiled insert.
	 * The whole loop sits in one try, so a line with fewer than eight fields or a read error stops
	 * the rest of that file without affecting other files or the transaction.
	 */
	private void gravarArquivo(SQLiteStatement insert, File file){
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			
			String valor = null;
			while ((valor = br.readLine()) != null) {
				String[] linhaArquivo = valor.split(",");
				String ano = linhaArquivo[0];
				String codModelo = linhaArquivo[1];
				String combustivel = linhaArquivo[2];
				String marca = linhaArquivo[3];
				String modeloCompleto = linhaArquivo[4];
				String modeloReduzido = linhaArquivo[5];
				String modeloVersao = linhaArquivo[6];
				String tipo = linhaArquivo[7];
				
				// Bind order follows the column list of the INSERT, not the file order: column 1
				// is marca, 3 the FIPE code and 5 the year.
				insert.bindString(1, marca);
				insert.bindString(2, modeloCompleto);
				insert.bindString(3, codModelo);
				insert.bindString(4, tipo);
				insert.bindString(5, ano);
				insert.bindString(6, combustivel);
				// modeloReduzido gets " {" and the year appended; for example "UNO" with ano field
				// "0" becomes "UNO {0".
				insert.bindString(7, modeloReduzido + " {" +ano);
				insert.bindString(8, modeloVersao);
				
				// The same statement is reused for every line: each bindString overwrites the
				// previous value and execute runs one insert.
				insert.execute();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the incremental update for a year and date, inserts its lines into MODELO in one
	 * transaction and stores the current month (yyyyMM) as DATA_IMPORTACAO_MODELOS. Download and
	 * read errors are only logged, and the returned status is success whenever the method returns.
	 */
	public ResultadoModeloFipe atualizarModelosFipe(String ano, String dataAtualizacao) {
		
		ModeloDAO modeloDao = new ModeloDAO(MyApplication.getContext());
		modeloDao.openToWrite();
		
		ParametroDAO parametroDao = new ParametroDAO(MyApplication.getContext());
		parametroDao.openToWrite();
		
		ResultadoModeloFipe modeloFipeResultado = new ResultadoModeloFipe();
		modeloFipeResultado.setModelos(new ArrayList<>());
			
		// downloadAtualizacaoFipe catches its own errors; after a failed download the file from an
		// earlier update, if any, is read below, and if there is none the read failure is only
		// logged.
		downloadAtualizacaoFipe(ano, dataAtualizacao);
		
		SQLiteStatement create = modeloDao.getDatabase().compileStatement("Insert or Replace into MODELO (marca, modeloCompleto, codigoFipe, tipo, ano, combustivel, modeloReduzido, modeloVersao ) values(?,?,?,?,?,?,?,?)");
		
		modeloDao.getDatabase().beginTransactionNonExclusive();
		
		// Reads the file downloadAtualizacaoFipe writes, files/fipe/atualizacaoFipe.txt.
		File file = new File(MyApplication.getContext().getFilesDir().getPath() + File.separator + "fipe", "atualizacaoFipe.txt");
		
        try {          
            BufferedReader br =     
               new BufferedReader(new FileReader(file));

            String valor = null;
            while ((valor = br.readLine()) != null) {
            	// Each line is printed to standard output before it is parsed.
            	System.out.println(valor);
            	String[] linhaArquivo = valor.split(",");
            	String ano2 = linhaArquivo[0];
            	String codModelo = linhaArquivo[1];
            	String combustivel = linhaArquivo[2];
            	String marca = linhaArquivo[3];
            	String modeloCompleto = linhaArquivo[4];
            	String modeloReduzido = linhaArquivo[5];
            	String modeloVersao = linhaArquivo[6];
            	String tipo = linhaArquivo[7];
            	
            	create.bindString(1, marca);
            	create.bindString(2, modeloCompleto);
            	create.bindString(3, codModelo);
            	create.bindString(4, tipo);
            	create.bindString(5, ano2);
            	create.bindString(6, combustivel);
            	create.bindString(7, modeloReduzido + " {" + ano2);
            	create.bindString(8, modeloVersao);
            	
            	create.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();                
        }
        
        // The transaction is marked successful even when reading the file threw, so the lines
        // inserted before the failure are committed.
        modeloDao.getDatabase().setTransactionSuccessful();
        modeloDao.getDatabase().endTransaction();
        modeloDao.close();
					
	    // Updates the existing parameter row when there is one and inserts it otherwise, so only
	    // one row with that name is written.
	    Parametro parametro = parametroDao.obterParametroPorNome("DATA_IMPORTACAO_MODELOS");
	    if (parametro == null) {
	    	parametroDao.salvar(new Parametro("DATA_IMPORTACAO_MODELOS", DateUtil.converteDataParaString(new Date(), "yyyyMM")));	
	    } else {
	    	parametro.setValorParametro(DateUtil.converteDataParaString(new Date(), "yyyyMM"));
	    	parametroDao.atualizar(parametro);
	    }
	    parametroDao.close();
		
	    modeloFipeResultado.setStatus(new Status(TipoStatus.SUCESSO.getCodigo(), "Modelos atualizados com sucesso."));
		
	    return modeloFipeResultado;
	}

	/**
	 * Creates a solicitation on the server with the token and, on success, converts the returned
	 * solicitacaoVistoria through VistoriaUtil. Any failure gives an error status with the
	 * exception attached.
	 */
	@Override
	public ResultadoSolicitarVistoria solicitarVistoria(Usuario usuario, String cpfCnpj, String nomeCliente, String emailCliente,
			String telefone, Boolean zeroKm, String placa, String chassi,
			String ano, Modelo modeloFipe, Integer idContratante, Integer idUsuario, Integer idConfiguracaoVistoria) {

		ResultadoSolicitarVistoria resultado = new ResultadoSolicitarVistoria();
		try {
			JSONObject objString = obterDadosSolicitarVistoria(usuario, cpfCnpj, nomeCliente, emailCliente, telefone, zeroKm, placa, chassi, ano, modeloFipe, idContratante, idUsuario, idConfiguracaoVistoria);
			String response = this
					.executeHttpMethod(
							GlobalsUtil
									.getUrlServidorRest("/rest/v2/vistoria/solicitar")
							, objString.toString(), true);
			

			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			JSONObject wsStatus = (JSONObject) wsDadosVistoria
					.get("status");
			Status status = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
					.isNull("mensagem") ? null : wsStatus.getString("mensagem"));
			
			
					
			if (status.isSucesso()) {
				JSONObject wsSolicitacao = (JSONObject) wsDadosVistoria
						.get("solicitacaoVistoria");
				resultado.setSolicitacaoVistoriaVO(VistoriaUtil.obterSolicitacaoVistoriaPorJson(wsSolicitacao));
			}
			
			resultado.setStatus(status);
			
		} catch (Exception e) {
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			resultado.getStatus().setException(e);
			e.printStackTrace();
		}
		
		return resultado;
	}
	
	/**
	 * Same request body as solicitarVistoria, built from a local SolicitacaoVistoria and the
	 * logged-in user, sent to solicitarCodigo. On success the VO also gets linkVistoria and
	 * codigoVistoria from the top level of the answer.
	 */
	public ResultadoSolicitacaoVistoria solicitarVistoriaCodigo(SolicitacaoVistoria solicitacaoVistoria, Modelo modeloFipe) {
		ResultadoSolicitacaoVistoria resultado = new ResultadoSolicitacaoVistoria(new Status(TipoStatus.ERRO.getCodigo()));
		try {
			Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
			JSONObject dadosSolicitarVistoria = obterDadosSolicitarVistoria(usuario, solicitacaoVistoria.getCpfCnpj(),
					solicitacaoVistoria.getNome(), solicitacaoVistoria.getEmail(), solicitacaoVistoria.getTelefone(),
					solicitacaoVistoria.getZeroKm(), solicitacaoVistoria.getNumPlaca(), solicitacaoVistoria.getNumChassi(),
					solicitacaoVistoria.getAnoModelo(), modeloFipe, solicitacaoVistoria.getIdContratanteVistoria(), solicitacaoVistoria.getIdUsuario(),
					solicitacaoVistoria.getIdConfiguracaoVistoria());
			
			String response = HttpUtil.makePostRequest(GlobalsUtil
					.getUrlServidorRest("/rest/v2/vistoria/solicitarCodigo"), dadosSolicitarVistoria.toString(), true);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			JSONObject wsStatus = (JSONObject) wsDadosVistoria.get("status");
			
			Status status = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
					.isNull("mensagem") ? null : wsStatus.getString("mensagem"));
			
			if (status.isSucesso()) {
				JSONObject wsSolicitacao = (JSONObject) wsDadosVistoria.get("solicitacaoVistoria");
				SolicitacaoVistoriaVO solicitacaoVistoriaVO = VistoriaUtil.obterSolicitacaoVistoriaPorJson(wsSolicitacao);
				// The casts to String throw ClassCastException when these keys hold non-string
				// JSON; the catch turns that into an error status.
				solicitacaoVistoriaVO.setLinkVistoria((String) wsDadosVistoria.get("linkVistoria"));
				solicitacaoVistoriaVO.setCodigoSolicitacaoVistoria((String) wsDadosVistoria.get("codigoVistoria"));
				
				resultado.setSolicitacaoVistoriaVO(solicitacaoVistoriaVO);
			}
			
			resultado.setStatus(status);
			
		} catch (Exception e) {
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			resultado.getStatus().setException(e);
			e.printStackTrace();
		}
		
		return resultado;
	}
	
	/**
	 * Deletes a solicitation on the server. The status starts as error and is replaced only by a
	 * parsed answer, so any failure returns the error code with the exception attached.
	 */
	public Status excluirSolicitacaoVistoria(Integer idSolicitacaoVistoriaServer, Integer idUsuario) {
		Status status = new Status(TipoStatus.ERRO.getCodigo());
		try {
			JSONObject obj = new JSONObject();
			obj.put("idSolicitacaoVistoria", idSolicitacaoVistoriaServer);
			obj.put("idUsuario", idUsuario);
			String response = this.executeHttpMethod(
					GlobalsUtil
							.getUrlServidorRest("/rest/v2/vistoria/excluirSolicitacao"),
							obj.toString(), true);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			status = new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria
					.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
		}catch (Exception e) {
			e.printStackTrace();
			status.setException(e);
		}
		
		
		return status;			
	}
	
	/**
	 * Builds the body shared by solicitarVistoria and solicitarVistoriaCodigo. tipoPessoa is
	 * always FISICA, dataAgendamento is today as yyyy-MM-dd, descricaoVistoria is empty and origem
	 * is "android". idContratante and modeloFipe must not be null.
	 */
	private JSONObject obterDadosSolicitarVistoria(Usuario usuario, String cpfCnpj, String nomeCliente, String emailCliente,
			String telefone, Boolean zeroKm, String placa, String chassi,
			String ano, Modelo modeloFipe, Integer idContratante, Integer idUsuario, Integer idConfiguracaoVistoria) throws Exception {
		JSONObject obj = new JSONObject();

		JSONObject objDadosCliente = new JSONObject();

		objDadosCliente.put("tipoPessoa", "FISICA");
		objDadosCliente.put("nomeCliente", nomeCliente);
		objDadosCliente.put("cpfCnpj", cpfCnpj);
		objDadosCliente.put("email", emailCliente);
		objDadosCliente.put("telefone", telefone);
		obj.put("dadosCliente", objDadosCliente);
		
		JSONObject obDadosContratanteVistoria = new JSONObject();
		// The nested object is attached before its field is set; this works because the parent
		// holds a reference to the same JSONObject.
		obj.put("dadosContratanteVistoria", obDadosContratanteVistoria);
		obDadosContratanteVistoria.put("idContratanteVistoria", idContratante.toString());
		
		obj.put("dataAgendamento", DateUtil.converteDataParaString(new Date(), "yyyy-MM-dd"));
		obj.put("descricaoVistoria", "");
		
		// The configuration block is sent only when an id is given.
		if (idConfiguracaoVistoria != null) {
			JSONObject dadosConfiguracaoVistoria = new JSONObject();
			dadosConfiguracaoVistoria.put("idConfiguracaoVistoria", idConfiguracaoVistoria.toString());

			obj.put("dadosConfiguracaoVistoria", dadosConfiguracaoVistoria);
			
		}
		
		// Dados Veiculo
		JSONObject dadosVeiculo = new JSONObject();
		dadosVeiculo.put("numPlaca", placa);
		dadosVeiculo.put("numChassi", chassi);
		dadosVeiculo.put("anoModelo", ano);
		dadosVeiculo.put("codigoFipe", modeloFipe.getCodigoFipe());
		// zeroKm is sent as text, not as a boolean, and a null zeroKm becomes "false".
		dadosVeiculo.put("zeroKm", zeroKm != null ? zeroKm.toString() : "false");
		obj.put("dadosVeiculo", dadosVeiculo);
		
		// Usuario responsavel
		JSONObject dadosUsuario = new JSONObject();
		dadosUsuario.put("codUsuario", idUsuario);
		// Without a user the login is sent as an empty string and the token is left out.
		dadosUsuario.put("login", usuario != null ? usuario.getLogin() : "");
		
		if (usuario != null && usuario.getToken() != null) {
			dadosUsuario.put("token", usuario.getToken());
		}
		
		
		obj.put("usuarioResponsavel", dadosUsuario);
		
		obj.put("origem", "android");
		
		return obj;
	}
	
	/**
	 * Asks the server for the record of a file by inspection id and file name. Returns a Status
	 * with the answer's code and, when present, the file id, which enviarArquivo uses as the
	 * upload target; returns null on any exception.
	 */
	@Override
	public Status obterDadosArquivo(String idVistoria, ArquivoVistoria arquivoVistoria) throws Exception {
		try {
			JSONObject obj = new JSONObject();
			
			obj.put("codVistoria", idVistoria);
			obj.put("nomeArquivo", arquivoVistoria.getDcArquivo());
			
			String response = this.executeHttpMethod(
					GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/arquivo/dadosArquivo"),
					obj.toString(), true);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			// optInt turns a missing codigoRetorno into 0 instead of throwing.
			Status status = new Status(wsDadosVistoria.optInt("codigoRetorno"), wsDadosVistoria.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
			
			if (wsDadosVistoria.has("id")) {
				status.setId(wsDadosVistoria.optInt("id"));
			}
			
			return status;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Zips the folder files/arquivos/{idVistoria} and uploads the archive to the backup endpoint
	 * with the user's e-mail in the path. The zip is built after the part header has been written
	 * on the open connection, so a zipping failure aborts the request halfway and ends in the
	 * error status.
	 */
	public ResultadoEnvioArquivo enviarVistoriaCompactada(Integer idVistoria) {
		
		ResultadoEnvioArquivo resultado = new ResultadoEnvioArquivo();
        Usuario usuario;
        
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;

        String twoHyphens = "--";
        String boundary =  "*****";
        String lineEnd = "\r\n";

        try{

            usuario = Util.getUsuarioLogado(MyApplication.getContext());

            // The form field name carries the inspection id, e.g. id 15 gives arquivosVistoria_15,
            // while the file name sent is the same fixed string for every inspection.
            String arquivosName = "arquivosVistoria_" + idVistoria;

			// Only the e-mail goes into the path; the inspection id travels in the field name.
			String url = String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/arquivo/backup/%1$s"), 
					usuario.getEmail());
			URL urlObj = new URL(url);

			connection = (HttpURLConnection) urlObj.openConnection();
			connection.setUseCaches(false);
            connection.setDoOutput(true);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Authorization", GlobalsUtil.getAuthorizationHeader());
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            outputStream = new DataOutputStream( connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + arquivosName + "\";filename=\"arquivosVistoria_"+".zip\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            
			String caminhoPasta = MyApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "arquivos" + File.separator + idVistoria;
			// The zip goes to PATH_ZIP_BK/{idVistoria} under the files directory; createDirs makes
			// the parent folder first so the zip can be written there.
			String caminhoZip = MyApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + Constantes.PATH_ZIP_BK + File.separator + idVistoria;
			Util.createDirs(MyApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + Constantes.PATH_ZIP_BK);
			ZipUtil.zipFileAtPath(caminhoPasta, caminhoZip);
			outputStream.write(Util.fileToByteArray(new File(caminhoZip)));
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            outputStream.flush();
            outputStream.close();
            inputStream = connection.getInputStream();
            InputStream it = new BufferedInputStream(inputStream);
            InputStreamReader read = new InputStreamReader(it);
            BufferedReader buff = new BufferedReader(read);
            StringBuilder dta = new StringBuilder();
            String chunks;
            while((chunks = buff.readLine()) != null) {
                dta.append(chunks);
                dta.append("\n");
            }
            buff.close();
            String responseBody = dta.toString();
            it.close();
            
            connection.disconnect();
            JSONObject wsResponseJson = new JSONObject(responseBody);
            
            Integer codigoRetorno = wsResponseJson.getInt("codigoRetorno");
            String mensagem = wsResponseJson.isNull("mensagem") ? null : wsResponseJson.getString("mensagem");
            Status status = new Status(codigoRetorno, mensagem);
            resultado.setStatus(status);
			
		} catch(Exception e) {

			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			resultado.setException(e);
			resultado.getStatus().setException(e);
			e.printStackTrace();
		}
		
		return resultado;
	}
	
	/**
	 * Uploads one backup file for a solicitation: field name from getNomeFoto, file name from
	 * getDcArquivo, login e-mail and contractor in the path, with the Authorization header. Any
	 * failure sets an error status with the exception on both the result and the status.
	 */
	public ResultadoEnvioArquivo enviarArquivoBackupSolicitacaoVistoria(
			String loginEmail, Integer idContratante,
			String path, ArquivoVistoriaVO arquivoDTO) {

		ResultadoEnvioArquivo resultado = new ResultadoEnvioArquivo();

		try {

			Util.getUsuarioLogado(MyApplication.getContext());
			
			String fileParam = arquivoDTO.getNomeFoto();
			String fileName = arquivoDTO.getDcArquivo();

			// The pattern has two placeholders, filled by loginEmail and idContratante in that
			// order.
			String url = String.format(GlobalsUtil
					.getUrlServidorRest("/rest/v2/vistoria/arquivo/backupSolicitacaoVistoria/%1$s,%2$s"),
					loginEmail, idContratante, arquivoDTO.getDcArquivo());
			URL urlObj = new URL(url);

			HttpURLConnection connection = (HttpURLConnection) urlObj
					.openConnection();
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			connection.setRequestMethod("POST");

			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Authorization", GlobalsUtil.getAuthorizationHeader());
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + "*****");

			DataOutputStream outputStream = new DataOutputStream(
					connection.getOutputStream());
			outputStream.writeBytes("--" + "*****" + "\r\n");
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\""
							+ fileParam + "\";filename=\"" + fileName + "\""
							+ "\r\n");
			outputStream.writeBytes("\r\n");
			// The file at path is read whole into memory and written as the part body.
			outputStream.write(Util.fileToByteArray(new File(path)));
			outputStream.writeBytes("\r\n");
			outputStream.writeBytes("--" + "*****" + "--" + "\r\n");

			outputStream.flush();
			outputStream.close();

			InputStream inputStream = connection.getInputStream();
			InputStream it = new BufferedInputStream(inputStream);
			InputStreamReader read = new InputStreamReader(it);
			BufferedReader buff = new BufferedReader(read);
			StringBuilder dta = new StringBuilder();
			String chunks;
			while ((chunks = buff.readLine()) != null) {
				dta.append(chunks);
				dta.append("\n");
			}
			buff.close();
			String responseBody = dta.toString();
			it.close();

			connection.disconnect();

			JSONObject wsResponseJson = new JSONObject(responseBody);

			Integer codigoRetorno = wsResponseJson.getInt("codigoRetorno");
			String mensagem = wsResponseJson.isNull("mensagem") ? null
					: wsResponseJson.getString("mensagem");
			Status status = new Status(codigoRetorno, mensagem);

			resultado.setStatus(status);

		} catch (Exception e) {
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			resultado.setException(e);
			resultado.getStatus().setException(e);
			
			e.printStackTrace();
		}

		return resultado;
	}
	
	/**
	 * Same upload as enviarArquivoBackupSolicitacaoVistoria, but for the logged-in user's e-mail,
	 * with contractor id and file name in the path as well. Example: contractor 4 and dcArquivo
	 * foto1.jpg give .../backup/{email},4,foto1.jpg.
	 */
	public ResultadoEnvioArquivo enviarArquivoBackup(
			Integer idContratante,
			String path, ArquivoVistoriaVO arquivoDTO) {

		ResultadoEnvioArquivo resultado = new ResultadoEnvioArquivo();

		try {

			Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
			
			String fileParam = arquivoDTO.getNomeFoto();
			String fileName = arquivoDTO.getDcArquivo();

			String url = String.format(GlobalsUtil
					.getUrlServidorRest("/rest/v2/vistoria/arquivo/backup/%1$s,%2$s,%3$s"),
					usuario.getEmail(), idContratante.toString(), arquivoDTO.getDcArquivo());
			URL urlObj = new URL(url);

			HttpURLConnection connection = (HttpURLConnection) urlObj
					.openConnection();
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			connection.setRequestMethod("POST");

			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Authorization", GlobalsUtil.getAuthorizationHeader());
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + "*****");

			DataOutputStream outputStream = new DataOutputStream(
					connection.getOutputStream());
			outputStream.writeBytes("--" + "*****" + "\r\n");
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\""
							+ fileParam + "\";filename=\"" + fileName + "\""
							+ "\r\n");
			outputStream.writeBytes("\r\n");
			outputStream.write(Util.fileToByteArray(new File(path)));
			outputStream.writeBytes("\r\n");
			outputStream.writeBytes("--" + "*****" + "--" + "\r\n");

			outputStream.flush();
			outputStream.close();

			InputStream inputStream = connection.getInputStream();
			InputStream it = new BufferedInputStream(inputStream);
			InputStreamReader read = new InputStreamReader(it);
			BufferedReader buff = new BufferedReader(read);
			StringBuilder dta = new StringBuilder();
			String chunks;
			while ((chunks = buff.readLine()) != null) {
				dta.append(chunks);
				dta.append("\n");
			}
			buff.close();
			String responseBody = dta.toString();
			it.close();

			connection.disconnect();

			JSONObject wsResponseJson = new JSONObject(responseBody);

			Integer codigoRetorno = wsResponseJson.getInt("codigoRetorno");
			String mensagem = wsResponseJson.isNull("mensagem") ? null
					: wsResponseJson.getString("mensagem");
			Status status = new Status(codigoRetorno, mensagem);

			resultado.setStatus(status);

		} catch (Exception e) {
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			resultado.setException(e);
			resultado.getStatus().setException(e);
			
			e.printStackTrace();
		}

		return resultado;
	}
	
	/**
	 * Reports an exception text to the server's error endpoint with the token; returns the server
	 * status, or a bare error status when anything fails.
	 */
	@Override
	public Status enviarExcecao(String assunto, String body, String from, String to) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("assunto", assunto);
			obj.put("body", body);
			obj.put("from", from);
			obj.put("to", to);
			
			String response = this.executeHttpMethod(
					GlobalsUtil.getUrlServidorRest("/rest/v2/erro/enviarExcecao"),
					obj.toString(), true);
			
			JSONObject wsDadosVistoria = new JSONObject(response);
			
			return new Status(wsDadosVistoria.getInt("codigoRetorno"), wsDadosVistoria.isNull("mensagem") ? null : wsDadosVistoria.getString("mensagem"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Status(TipoStatus.ERRO.getCodigo());
	}



	/**
	 * Delegates to obterVistorias, which already filters by situação.
	 */
	@Override
	public ResultadoConsultaVistoria obterVistoriasPorSituacao(
			VistoriaSituacao situacao) {
		return obterVistorias(situacao);
	}



	/**
	 * Uploads a zip of the local database, produced by Util.gerarZipBD, under the field
	 * "database". The target path depends on which arguments are given.
	 */
	public ResultadoEnvioArquivo enviarBkBD(Integer idUsuario, String codigoSolicitacao) {
		
		ResultadoEnvioArquivo resultado = new ResultadoEnvioArquivo();
        String fileParam = "database";
        String  fileName  =  "visto.db";
        Usuario usuario;
        
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;

        String twoHyphens = "--";
        String boundary =  "*****";
        String lineEnd = "\r\n";

        try{

            usuario = Util.getUsuarioLogado(MyApplication.getContext());
            
            URL urlObj = null;
        	// With both values the solicitation route is used, e.g. code "ABC" and user 5 give
        	// backupSolicitacaoVistoria/ABC,5; with only the user id, backup/{login},5; with
        	// neither, the literal "codigo" fills the path.
        	if (idUsuario != null && codigoSolicitacao != null) {
        		String url = String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/arquivo/backupSolicitacaoVistoria/%1$s,%2$s"), 
    					codigoSolicitacao, idUsuario);
    			urlObj = new URL(url);
    		} else if(idUsuario != null){
    			String url = String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/arquivo/backup/%1$s,%2$s"), 
    					usuario.getLogin(), idUsuario);
    			urlObj = new URL(url);
			} else {
				String url = String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/arquivo/backup/%1$s"), 
    					"codigo");
    			urlObj = new URL(url);	
			}

			connection = (HttpURLConnection) urlObj.openConnection();
			connection.setUseCaches(false);
            connection.setDoOutput(true);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Authorization", GlobalsUtil.getAuthorizationHeader());
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            outputStream = new DataOutputStream( connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fileParam + "\";filename=\"" + fileName +"\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            
			// The database zip is generated after the headers and the part header were sent, so it
			// reflects the database at that moment.
			String caminhoBanco = Util.gerarZipBD();
            outputStream.write(Util.fileToByteArray(new File(caminhoBanco)));
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            outputStream.flush();
            outputStream.close();
            inputStream = connection.getInputStream();
            InputStream it = new BufferedInputStream(inputStream);
            InputStreamReader read = new InputStreamReader(it);
            BufferedReader buff = new BufferedReader(read);
            StringBuilder dta = new StringBuilder();
            String chunks;
            while((chunks = buff.readLine()) != null) {
                dta.append(chunks);
                dta.append("\n");
            }
            buff.close();
            String responseBody = dta.toString();
            it.close();
            
            connection.disconnect();
            JSONObject wsResponseJson = new JSONObject(responseBody);
            
            Integer codigoRetorno = wsResponseJson.getInt("codigoRetorno");
            String mensagem = wsResponseJson.isNull("mensagem") ? null : wsResponseJson.getString("mensagem");
            Status status = new Status(codigoRetorno, mensagem);
            resultado.setStatus(status);
			
		} catch(Exception e) {

			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo()));
			resultado.setException(e);
			resultado.getStatus().setException(e);
			e.printStackTrace();
		}
		
		return resultado;
	}
	
	/**
	 * Downloads one zipped base per year with the token and writes the first zip entry to
	 * files/fipe/{year}.txt, overwriting any earlier file of that name; empty downloads are
	 * skipped. The first failure returns the tratarErro status at once and the remaining years are
	 * not fetched, so success means every year was handled.
	 */
	private Status downloadModelosFipe(List<CharSequence> anos) {
		Status status = new Status(TipoStatus.SUCESSO.getCodigo(), "Download efetuado com Sucesso.");
		for (CharSequence anoModelo : anos) {
			try {
				android.util.Log.i("RestService", "Downloading baseAnoModelo fipe " + anoModelo + "...");
				// The entry "ZERO KM" is requested as year 0 but its file is still saved as "ZERO
				// KM.txt", which is the name importarModelosFipe matches.
				byte[] file = HttpUtil.makeDownloadRequest(String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/fipe/baseAnoModelo/%1$s"), anoModelo.equals("ZERO KM") ? "0" : anoModelo), true);
				if (file.length > 0) {
					ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(file));
					// Only the first entry of the archive is read; any further entries are
					// ignored.
					zipInputStream.getNextEntry();
					File pasta = new File(MyApplication.getContext().getFilesDir().getPath() + File.separator + "fipe");
					if (!pasta.exists()) {
						pasta.mkdirs();
					}
					File novoArquivoTxt = new File(pasta, anoModelo + ".txt");
					FileOutputStream fos = new FileOutputStream(novoArquivoTxt);
					byte[] b = new byte[1024];
					int i = 0;
					// Copies in 1 KB chunks until read reports the end of the entry.
					while ((i = zipInputStream.read(b)) > 0) {
						fos.write(b, 0, i);
					}
					fos.flush();
					fos.close();
					zipInputStream.closeEntry();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return this.tratarErro(e);
			}finally{
				android.util.Log.i("RestService", "Download concluido.");
			}
		}
		return status;
	}
	
	/**
	 * Same download pattern for one update file keyed by year and date. The old
	 * atualizacaoFipe.txt is deleted only after a non-empty download, so on failure the previous
	 * file remains. Errors are only logged.
	 */
	private void downloadAtualizacaoFipe(String ano, String dataAtualizacao) {
		try {
			android.util.Log.i("RestService", "Downloading atualizacao da fipe...");
			byte[] file = HttpUtil.makeDownloadRequest(String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/fipe/modelos/%1$s,%2$s"), 
					ano, dataAtualizacao), true);
			if (file.length > 0) {
				ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(file));
				zipInputStream.getNextEntry();
				File pasta = new File(MyApplication.getContext().getFilesDir().getPath() + File.separator + "fipe");
				if (!pasta.exists()) {
					pasta.mkdirs();
				}
				File novoArquivoTxt = new File(pasta, "atualizacaoFipe.txt");
				if (novoArquivoTxt.exists()) {
					novoArquivoTxt.delete();
				}
				FileOutputStream fos = new FileOutputStream(novoArquivoTxt);
				byte[] b = new byte[1024];
				int i = 0;
				while ((i = zipInputStream.read(b)) > 0) {
					fos.write(b, 0, i);
				}
				fos.flush();
				fos.close();
				zipInputStream.closeEntry();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			android.util.Log.i("RestService", "Download concluido.");
		}
	}
	
	/**
	 * Downloads a zipped database, extracts its first entry to files/restore/visto_restore.db,
	 * replacing any earlier copy, and hands it to DbBackupHelper.restoreDB. An empty download does
	 * nothing and errors are only logged.
	 */
	private void restoreDB() {
			try {
				android.util.Log.i("RestService", "Restore DB...");
				byte[] file = HttpUtil.makeDownloadRequest(String.format(GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/restore"), 
						DateUtil.converteDataParaString(new Date(), "yyyyMM")), true);
				if (file.length > 0) {
					ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(file));
					zipInputStream.getNextEntry();
					File pasta = new File(MyApplication.getContext().getFilesDir().getPath() + File.separator + "restore");
					if (!pasta.exists()) {
						pasta.mkdirs();
					}
					File novoArquivoTxt = new File(pasta, "visto_restore.db");
					if (novoArquivoTxt.exists()) {
						novoArquivoTxt.delete();
					}
					FileOutputStream fos = new FileOutputStream(novoArquivoTxt);
					byte[] b = new byte[1024];
					int i = 0;
					while ((i = zipInputStream.read(b)) > 0) {
						fos.write(b, 0, i);
					}
					fos.flush();
					fos.close();
					zipInputStream.closeEntry();
					
					// The restore starts only after the extracted file is fully written and
					// closed.
					DbBackupHelper.restoreDB(novoArquivoTxt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				android.util.Log.i("RestService", "Download concluido.");
			}
	}

	/**
	 * Starts TaskDownloadFotos for the configuration 500 ms later on the main thread, whatever
	 * thread calls this; the method returns at once and reports nothing about the download.
	 */
	public void sincronizarFotosConfiguracao(final Integer idConfiguracaoVistoria) {
		
		// A Handler bound to the main looper puts the task start on the main thread's message
		// queue.
		Handler handler = new Handler(Looper.getMainLooper());

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					TaskDownloadFotos download = new TaskDownloadFotos();
					download.execute(idConfiguracaoVistoria);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	/**
	 * Looks up a standalone solicitation by its code. On success the solicitacoes array is
	 * converted and the code is stored on the VO; any exception gives "Erro ao obter vistorias.".
	 */
	public ResultadoObterVistoriaCodigo obterVistoriaPorCodigo(String codigo) {
		
		ResultadoObterVistoriaCodigo resultado = new ResultadoObterVistoriaCodigo(new Status(TipoStatus.ERRO.getCodigo()));
		try {
			JSONObject obj = new JSONObject();
			obj.put("codigoSolicitacaoVistoriaAvulsa", codigo);
			Status status = executarServicoRest(obj.toString(), GlobalsUtil.getUrlServidorRest("/rest/v2/vistoria/solicitacaoVistoriaAvulsa"));
			resultado.setStatus(status);

			SolicitacaoVistoriaVO solicitacaoVistoriaVO = null;
			if (resultado.getStatus().isSucesso()) {
				JSONObject json = resultado.getStatus().getJson();

				JSONObject wsStatus = json.getJSONObject("status");
				Status statusVistoria = new Status(wsStatus.getInt("codigoRetorno"), wsStatus
						.isNull("mensagem") ? null : wsStatus.getString("mensagem"));

				JSONArray wsSolicitacoesVistorias = json.getJSONArray("solicitacoes");
				// Each element overwrites the previous one, so only the last solicitation of the
				// array is kept.
				for (int i = 0; i < wsSolicitacoesVistorias.length(); i++) {
					solicitacaoVistoriaVO = VistoriaUtil.obterSolicitacaoVistoriaPorJson((JSONObject) wsSolicitacoesVistorias
							.get(i));

				}
				// The requested code is stored on the VO, since the lookup was made by that code.
				solicitacaoVistoriaVO.setCodigoSolicitacaoVistoria(codigo);
				resultado.setVistoria(solicitacaoVistoriaVO);
			}
			return resultado;
		} catch (Exception e) {
			Status status = new Status(TipoStatus.ERRO.getCodigo(), "Erro ao obter vistorias.");
			resultado = new ResultadoObterVistoriaCodigo(status);
		}
		
		return resultado;
	}



	/**
	 * Asks, in one GET without the token, for the current situação of every local solicitation
	 * that has a code token. Solicitations with an empty token are skipped; when none is left, no
	 * request is made and the initial error status is returned.
	 */
	public ResultadoConsultaSituacaoVistoriasLote obterSituacaoVistoriasPorCodigo() {
		ResultadoConsultaSituacaoVistoriasLote obj = new ResultadoConsultaSituacaoVistoriasLote(new Status(TipoStatus.ERRO.getCodigo()));
		List<SolicitacaoVistoria> listSolicitacao = DAOService.getInstance().obterListaSolicitacaoVistoriaPorCodigo();
		String urlParams = "";
		for (SolicitacaoVistoria solicitacaoVistoria : listSolicitacao) {
			// Builds the query by appending "&keys=" per token and then turning the first "&" into
			// "?": tokens a and b give "&keys=a&keys=b", then "?keys=a&keys=b".
			if (!StringUtil.isEmptyString(solicitacaoVistoria.getTokenVistoriaCodigo())) {
				urlParams += "&keys=" + solicitacaoVistoria.getTokenVistoriaCodigo();
			}
		}
		if (urlParams.startsWith("&")) {
			urlParams = urlParams.replaceFirst("&", "?" );
			// This call uses the v3 path and GET, so executarServicoRest ignores the null body.
			Status status = executarServicoRest(null, GlobalsUtil.getUrlServidorRest("/rest/api/v3/vistorias/consultarVistorias") + urlParams, false, HttpUtil.HTTP_TYPE.GET);
			// Only on success are the status copied and the map created; otherwise the initial
			// error status is returned.
			if (status.isSucesso()) {
				obj.setStatus(status);
				obj.setMapSituacao(new HashMap<String, String>());
				// key -> situação of each request, as the answer's "mapSituacao" gives it
				JSONObject situacoes = status.getJson().optJSONObject("mapSituacao");
				// An answer without mapSituacao leaves the map empty; each value is stored as a
				// string.
				for (Iterator<String> chaves = situacoes == null ? null : situacoes.keys(); chaves != null && chaves.hasNext();) {
					String chave = chaves.next();
					obj.getMapSituacao().put(chave, situacoes.optString(chave));
				}
			}
		}
		return obj;
	}

	/**
	 * Finishes a redo of photos. If DAOService counts no file of the solicitation still pending,
	 * it returns "REFAZER JÁ FINALIZADO" as an error without contacting the server. Otherwise it
	 * follows finalizarVistoria with the reduced body from obterJsonFinalizarRefazer and, on
	 * success, also sets the solicitation to FINALIZADO.
	 */
	public ResultadoFinalizarVistoria finalizarRefazerVistoria(
			SolicitacaoVistoria solicitacaoVistoria) {
		
		ResultadoFinalizarVistoria resultado = new ResultadoFinalizarVistoria();
		Integer qtdeArquivosNaoEnviados = DAOService.getInstance().obterQtdeArquivosRefazerPorSolicitacao(
				solicitacaoVistoria.getIdSolicitacaoVistoriaServer());

		if (qtdeArquivosNaoEnviados == 0) {
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(), "REFAZER JÁ FINALIZADO"));
			return resultado;
		}

		VistoriaDAO vistoriaDAO = new VistoriaDAO(MyApplication.getContext());
		vistoriaDAO.openToWrite();

		SolicitacaoVistoriaDAO solicitacaoVistoriaDAO = new SolicitacaoVistoriaDAO(
				MyApplication.getContext());
		solicitacaoVistoriaDAO.openToWrite();

		AcessorioVistoriaDAO acessorioVistoriaDAO = new AcessorioVistoriaDAO(
				MyApplication.getContext());
		acessorioVistoriaDAO.openToRead();

		ArquivoVistoriaDAO arquivoVistoriaDAO = new ArquivoVistoriaDAO(
				MyApplication.getContext());
		arquivoVistoriaDAO.openToWrite();

		try {
			Vistoria vistoria = vistoriaDAO
					.obterPorSolicitacaoVistoriaApp(solicitacaoVistoria
							.getIdSolicitacaoVistoriaApp());
			
			List<ArquivoVistoria> arquivosVistoria = arquivoVistoriaDAO.obterPorFiltro("idSolicitacaoVistoriaApp = "
					+ solicitacaoVistoria.getIdSolicitacaoVistoriaApp());

			String json = obterJsonFinalizarRefazer(vistoria,
					solicitacaoVistoria.getIdUsuario(), solicitacaoVistoria, 
					arquivosVistoria);
			Status status = executarServicoRest(json, GlobalsUtil
					.getUrlServidorRest("/rest/v2/vistoria/finalizarRefazerFoto"));
			resultado.setStatus(status);
	
			// As in finalizarVistoria, the server codVistoria is stored locally before the
			// solicitation is marked finished.
			if (resultado.getStatus().isSucesso()) {				
				vistoria.setIdVistoriaServer(resultado.getStatus()
						.getJson().getInt("codVistoria"));
				resultado.setCodVistoriaServer(vistoria.getIdVistoriaServer());
				vistoriaDAO.atualizar(vistoria);
				solicitacaoVistoria.setPendenteFinalizar(false);
				solicitacaoVistoria.setSituacao(SolicitacaoVistoriaSituacao.FINALIZADO.toString());
				solicitacaoVistoriaDAO.atualizar(solicitacaoVistoria);
			} else {
				// On an error answer for a Vistoria without a server id, the codVistoria from the
				// answer is kept, 0 when absent, and DAOService saves the result for the redo.
				if (resultado.getStatus().isErro() && vistoria.getIdVistoriaServer() == null) {
					vistoria.setIdVistoriaServer(resultado.getStatus()
							.getJson().optInt("codVistoria"));
					resultado.setCodVistoriaServer(vistoria.getIdVistoriaServer());
					if (vistoria.getIdVistoriaServer() != null) {
						DAOService.getInstance().salvarResultadoFinalizarRefazer(vistoria, solicitacaoVistoria, resultado);
					}
				}
			}
		} catch (Exception e) {
			resultado.setStatus(new Status(TipoStatus.ERRO.getCodigo(),
					"Falha ao Finalizar Vistoria"));
			resultado.getStatus().setException(e);
		}
		
		// The DAOs are closed after the try/catch, which catches every Exception, so they are
		// released on every normal return.
		solicitacaoVistoriaDAO.close();
		vistoriaDAO.close();
		acessorioVistoriaDAO.close();
		arquivoVistoriaDAO.close();

		return resultado;
	}
	

	/**
	 * Reduced body for the redo endpoint: solicitation id, location, version and device data, and
	 * the file list, with no vehicle data, accessories or user id. Files have the same fields as
	 * in obterJsonFromVistoria, and idUsuario must not be null when there are files.
	 */
	private String obterJsonFinalizarRefazer(Vistoria vistoria, Integer idUsuario, SolicitacaoVistoria solicitacaoVistoria, List<ArquivoVistoria> arquivos) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("codSolicitacaoVistoria", solicitacaoVistoria.getIdSolicitacaoVistoriaServer());
		obj.put("latitude", vistoria.getLatitude());
		obj.put("longitude", vistoria.getLongitude());
		// These fixed version values repeat those in obterJsonFromVistoria, so a version change
		// has to touch both places.
		obj.put("versaoCodigo", 204);
		obj.put("versaoName", "3.8.7");
		obj.put("versaoAmbiente", GlobalsUtil.getAmbiente());
		obj.put("marca", android.os.Build.BRAND);
		obj.put("dispositivo", android.os.Build.DEVICE);
		obj.put("modeloDispositivo", android.os.Build.MODEL);
		obj.put("idDispositivo", android.os.Build.ID);
		obj.put("produtoDispositivo", android.os.Build.PRODUCT);
		obj.put("numeroSdk", android.os.Build.VERSION.SDK_INT);
		obj.put("numeroRelease", android.os.Build.VERSION.RELEASE);
		obj.put("numeroIncremental", android.os.Build.VERSION.INCREMENTAL);
		obj.put("numeroSerial", android.os.Build.SERIAL);
		
		JSONArray arquivosJson = new JSONArray();
		for (ArquivoVistoria arquivo : arquivos) {
			JSONObject jsonArquivo = new JSONObject();
			jsonArquivo.put("dcArquivo", arquivo.getDcArquivo());
			jsonArquivo.put("codUsuario", idUsuario.toString());
			// A null coordinate removes its key, and dataCriacaoCalculada is sent only when the
			// file has one.
			jsonArquivo.put("latitude", arquivo.getLatitude() != null ? arquivo.getLatitude() : null);
			jsonArquivo.put("longitude", arquivo.getLongitude() != null ? arquivo.getLongitude() : null);
			jsonArquivo.put("nomeFoto", arquivo.getNomeArquivo());
			jsonArquivo.put("cameraFacing", arquivo.getCameraFacing());
			jsonArquivo.put("numeroFoto", arquivo.getNumeroArquivo());
			jsonArquivo.put("dataCriacao", DateUtil.converteDataParaString(arquivo.getDataCriacao(), "yyyy-MM-dd HH:mm:ss"));
			if (arquivo.getDataCriacaoCalculada() != null) {
				jsonArquivo.put("dataCriacaoCalculada", DateUtil.converteDataParaString(arquivo.getDataCriacaoCalculada(), "yyyy-MM-dd HH:mm:ss"));
			}
			jsonArquivo.put("observacoes", arquivo.getObservacoes());	
			jsonArquivo.put("hash", arquivo.getHash());
			
			arquivosJson.put(jsonArquivo);
		}
		
		
		obj.put("arquivos", arquivosJson);
		
		return obj.toString();
	}
}
