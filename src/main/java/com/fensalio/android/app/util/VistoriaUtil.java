/*
 * Converts inspection request data from server JSON into a SolicitacaoVistoriaVO and stores part
 * of it locally. obterSolicitacaoVistoriaPorJson fills the VO with client, contracting company,
 * configuration, the arquivosRefazer list, schedule, address, vehicle and responsible user. Midway
 * through, it hands the VO to ConfiguracaoVistoriaUtil. salvarArquivoRefazer takes the
 * arquivosRefazer list such a VO carries and writes each new entry as an ArquivoRefazer row inside
 * one database transaction. It reports the outcome through a Status object that the caller
 * supplies. Both methods are static and keep no state of their own.
 */
package com.fensalio.android.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.ArquivoRefazerDAO;
import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.ArquivoRefazer;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.rest.DadosCliente;
import com.fensalio.android.app.service.rest.DadosConfiguracaoVistoria;
import com.fensalio.android.app.service.rest.DadosEndereco;
import com.fensalio.android.app.service.rest.DadosFoto;
import com.fensalio.android.app.service.rest.DadosUsuario;
import com.fensalio.android.app.service.rest.DadosVeiculo;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoPessoa;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.rest.Turno;
import com.fensalio.android.app.service.vo.ConfiguracaoVistoriaUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VistoriaUtil {
	/**
	 * The caller must pass a non-null Status, which is written only on the success path
	 * (codigoRetorno) or the failure path (mensagem and exception).
	 */
	public static void salvarArquivoRefazer(SolicitacaoVistoriaVO vistoria, Status status){
		Log.i("salvarArquivoRefazer", " inicio");
		// A null or empty list returns at once without opening the database and without touching
		// status.
		if (vistoria.getArquivosRefazer() == null || vistoria.getArquivosRefazer().size() == 0) {
			return;
		}
		
		ArquivoRefazerDAO dao = new ArquivoRefazerDAO(MyApplication.getContext());
		dao.openToWrite();
		// All inserts share one transaction, so a failure at any entry discards the rows already
		// saved earlier in the same call.
		dao.getDatabase().beginTransactionNonExclusive();
		try {
			for (DadosFoto fotoRefazer : vistoria.getArquivosRefazer()){
				// Entries already stored for the same solicitation id and configuration photo id
				// are skipped, so repeating the call with the same list adds no duplicate rows.
				if (DAOService.getInstance()
							  .isArquivoRefazerJaExiste(vistoria.getIdSolicitacaoVistoria(), fotoRefazer.getIdConfiguracaoFoto())) {
					continue;
				}
				
				ArquivoRefazer arquivoRefazer = new ArquivoRefazer();
				arquivoRefazer.setIdSolicitacaoVistoriaServer(vistoria.getIdSolicitacaoVistoria() != null ? vistoria.getIdSolicitacaoVistoria() : null);
				// These lines dereference the VO's contratante and configuração objects; if either
				// is null, the exception is caught below and the whole batch is rolled back.
				arquivoRefazer.setIdContratanteVistoria(vistoria.getDadosContratanteVistoria().getIdContratanteVistoria());
				arquivoRefazer.setIdConfiguracaoFoto(fotoRefazer.getIdConfiguracaoFoto());
				arquivoRefazer.setIdConfiguracaoVistoria(vistoria.getDadosConfiguracaoVistoria().getIdConfiguracaoVistoria());
				arquivoRefazer.setCodArquivoVistoriaServer(fotoRefazer.getCodArquivoVistoriaServer());
				arquivoRefazer.setMd5Modelo(fotoRefazer.getMd5Modelo());
				arquivoRefazer.setNomeFoto(fotoRefazer.getNomeFoto());
				arquivoRefazer.setOrdemFoto(fotoRefazer.getOrdemFoto());
				arquivoRefazer.setPossuiModelo(fotoRefazer.getPossuiModelo());				
				dao.salvar(arquivoRefazer);
			}
			
			// Marked successful only after every entry is saved; without this call, endTransaction
			// in the finally block rolls everything back.
			dao.getDatabase().setTransactionSuccessful();
			status.setCodigoRetorno(TipoStatus.SUCESSO.getCodigo());
		}catch(Exception e){
			e.printStackTrace();
			// On any exception the transaction stays unmarked, so endTransaction rolls it back,
			// and codigoRetorno is never set to the success code.
			status.setMensagem("Falha ao salvar a Arquivo Refazer");
			status.setException(e);
		}finally {
			// Runs on both paths, so the transaction always ends and the DAO is always closed.
			dao.getDatabase().endTransaction();
			dao.close();
		}
		
	}
	
	
	/**
	 * Método responsável por criar o objeto VO a partir do objeto json.
	 * @param json - Objeto JSON da solicitação de vistoria.
	 * @return SolicitacaoVistoriaVO
	 */
	public static SolicitacaoVistoriaVO obterSolicitacaoVistoriaPorJson(JSONObject json) throws JSONException { 
		
		// Each getX call throws JSONException for a missing or wrongly typed key, which aborts the
		// whole parse. In contrast, optString yields "" and optInt and optBoolean yield 0 and
		// false for absent keys.
		SolicitacaoVistoriaVO vistoria = new SolicitacaoVistoriaVO();
		vistoria.setIdSolicitacaoVistoria(json.getInt("idSolicitacaoVistoria"));
		vistoria.setCodigoSolicitacaoVistoria(json.optString("codigoVistoriaAvulsa"));
		vistoria.setLinkVistoria(json.optString("linkVistoria"));
		vistoria.setObservacao(json.getString("observacao"));
		
		JSONObject dadosClienteJson = json.getJSONObject("dadosCliente");
		vistoria.setDadosCliente(new DadosCliente());
		vistoria.getDadosCliente().setCpfCnpj(dadosClienteJson.getString("cpfCnpj"));
		vistoria.getDadosCliente().setNomeCliente(dadosClienteJson.getString("nomeCliente"));
		// TipoPessoa.valueOf needs the text to match a constant name exactly; otherwise it throws
		// IllegalArgumentException, which is not a JSONException.
		vistoria.getDadosCliente().setTipoPessoa(TipoPessoa.valueOf(dadosClienteJson.getString("tipoPessoa")));
		
		vistoria.getDadosCliente().setEmail(dadosClienteJson.optString("email"));
		vistoria.getDadosCliente().setTelefone(dadosClienteJson.optString("telefone"));
		vistoria.getDadosCliente().setTelefone2(dadosClienteJson.optString("telefone2"));
		
		JSONObject contratanteVistoriaJson = json.getJSONObject("dadosContratanteVistoria");
		ContratanteVistoria contratante = new ContratanteVistoria();
		
		contratante.setIdContratanteVistoria(contratanteVistoriaJson.getInt("idContratanteVistoria"));
		contratante.setTextoContrato(contratanteVistoriaJson.optString("textoContrato"));
		
		JSONObject empresaContratanteJson = contratanteVistoriaJson.getJSONObject("dadosEmpresa");
		contratante.setCpfCnpj(empresaContratanteJson.getString("cpfCnpj"));
		contratante.setNomeContratante(empresaContratanteJson.getString("nome"));
		// Passing through the enum makes an unknown type fail here, while the contratante keeps
		// only the constant's name as a String.
		contratante.setTipoPessoa(TipoPessoa.valueOf(empresaContratanteJson.getString("tipoPessoa")).toString());
		vistoria.setDadosContratanteVistoria(contratante);
		
		JSONObject configuracaoVistoriaJson = json.getJSONObject("dadosConfiguracaoVistoria");
		vistoria.setDadosConfiguracaoVistoria(new DadosConfiguracaoVistoria());
		vistoria.getDadosConfiguracaoVistoria().setIdConfiguracaoVistoria(configuracaoVistoriaJson.getInt("idConfiguracaoVistoria"));
		vistoria.getDadosConfiguracaoVistoria().setNome(configuracaoVistoriaJson.getString("nome"));
		vistoria.getDadosConfiguracaoVistoria().setAssinaturaClienteObrigatorio(configuracaoVistoriaJson.getBoolean("assinaturaClienteObrigatorio"));
		vistoria.getDadosConfiguracaoVistoria().setEnviarEmailVistoriasVistoriadores(configuracaoVistoriaJson.getBoolean("enviarEmailVistoriasVistoriadores"));
		vistoria.getDadosConfiguracaoVistoria().setFotoVistoriador(configuracaoVistoriaJson.getBoolean("fotoVistoriador"));
		
		// isNull is true both for an absent key and for JSON null. In either case the setter is
		// skipped and the field keeps whatever value DadosConfiguracaoVistoria starts with.
		if (! configuracaoVistoriaJson.isNull("incluirQrCode")) {
			vistoria.getDadosConfiguracaoVistoria().setIncluirQrCode(configuracaoVistoriaJson.getBoolean("incluirQrCode"));
		}
		
		if (! configuracaoVistoriaJson.isNull("naoExibirContratoParaAssinatura")){
			vistoria.getDadosConfiguracaoVistoria().setNaoExibirContratoParaAssinatura(configuracaoVistoriaJson.getBoolean("naoExibirContratoParaAssinatura"));
		}
		
		vistoria.getDadosConfiguracaoVistoria().setQtdeMaximaFotos(configuracaoVistoriaJson.getInt("qtdeMaximaFotos"));
		vistoria.getDadosConfiguracaoVistoria().setQtdeMinimaFotos(configuracaoVistoriaJson.getInt("qtdeMinimaFotos"));
		vistoria.getDadosConfiguracaoVistoria().setReceberEmailVistorias(configuracaoVistoriaJson.getBoolean("receberEmailVistorias"));
		vistoria.getDadosConfiguracaoVistoria().setTempoMaximoVistoria(configuracaoVistoriaJson.getInt("tempoMaximoVistoria"));
		
		
		if (! configuracaoVistoriaJson.isNull("fazerVideo")){
			vistoria.getDadosConfiguracaoVistoria().setFazerVideo(configuracaoVistoriaJson.getBoolean("fazerVideo"));
		}
		
		if (! configuracaoVistoriaJson.isNull("instrucaoVideo")){
			vistoria.getDadosConfiguracaoVistoria().setInstrucaoVideo(configuracaoVistoriaJson.getString("instrucaoVideo"));
		}
		
		if (! configuracaoVistoriaJson.isNull("tamanhoVideo")) {
			vistoria.getDadosConfiguracaoVistoria().setTamanhoVideo(configuracaoVistoriaJson.getInt("tamanhoVideo"));
		}
		
		// fotosRefazer is read from the top level of json, not from dadosConfiguracaoVistoria. The
		// list is created only when that key is present and non-null.
		if (! json.isNull("fotosRefazer")) {
			JSONArray fotosRefazerJSON = json.getJSONArray("fotosRefazer");
			vistoria.setArquivosRefazer(new ArrayList<DadosFoto>());
			for (int i=0; i < fotosRefazerJSON.length(); i++){
				// Each array element must be a JSON object, or this cast throws
				// ClassCastException.
				JSONObject o = (JSONObject)fotosRefazerJSON.get(i);
				// The sixth argument is optInt of idArquivoVistoriaServer, so it is 0 when absent.
				// The last argument copies the fotoVistoriador flag, which must be parsed earlier
				// in this method for that reason.
				DadosFoto arquivoRefazerVO = new DadosFoto(Integer.valueOf(o.getInt("idConfiguracaoFoto"))
									   , Integer.valueOf(o.getInt("ordemFoto"))
									   , o.getString("nomeFoto")
									   , Boolean.valueOf(o.optBoolean("possuiModelo"))
									   , o.optString("md5Modelo")
									   , Integer.valueOf(o.optInt("idArquivoVistoriaServer"))
										, Integer.valueOf(o.optInt("cameraFacing"))
										, vistoria.getDadosConfiguracaoVistoria().getFotoVistoriador());
				vistoria.getArquivosRefazer().add(arquivoRefazerVO);
			}
		}
		
		if (! configuracaoVistoriaJson.isNull("acessorios")){
			JSONArray acessoriosJson = configuracaoVistoriaJson.getJSONArray("acessorios");
			vistoria.getDadosConfiguracaoVistoria().setAcessorios(new ArrayList<Acessorio>());
			for (int i=0; i < acessoriosJson.length(); i++){
				JSONObject o = (JSONObject)acessoriosJson.get(i);
				vistoria.getDadosConfiguracaoVistoria()
				        .getAcessorios()
				        .add(new Acessorio(o.getInt("codAcessorio")
				        				 , o.getString("nomeAcessorio")));
				
			}
		}
				
		if (! configuracaoVistoriaJson.isNull("fotos")){
			JSONArray fotosJson = configuracaoVistoriaJson.getJSONArray("fotos");
			vistoria.getDadosConfiguracaoVistoria().setFotos(new ArrayList<DadosFoto>());
			for (int i=0; i < fotosJson.length(); i++){
				JSONObject o = (JSONObject)fotosJson.get(i);
				// Uses the same argument layout as the arquivosRefazer entries, but passes null
				// where those pass idArquivoVistoriaServer.
				DadosFoto fotoVO = new DadosFoto(Integer.valueOf(o.getInt("idConfiguracaoFoto"))
						   , Integer.valueOf(o.getInt("ordemFoto"))
						   , o.getString("nomeFoto")
						   , Boolean.valueOf(o.optBoolean("possuiModelo"))
						   , o.optString("md5Modelo")
						   ,null	   					 
						   , Integer.valueOf(o.optInt("cameraFacing"))
						   , vistoria.getDadosConfiguracaoVistoria().getFotoVistoriador());
				vistoria.getDadosConfiguracaoVistoria().getFotos().add(fotoVO);
			}
		}
		
		// Called once the configuration, acessorios, fotos and arquivosRefazer are filled, but
		// before the schedule, address, vehicle and user are read. Those fields are therefore
		// still unset on vistoria at this point.
		ConfiguracaoVistoriaUtil.salvarConfiguracaoVistoria(vistoria);
		
		// Date and hour are joined with no separator to fit the pattern "yyyy-MM-ddHH:mm". An
		// absent horaAgendamento comes back from optString as "", so "00:00" is used and a
		// date-only value parses as midnight.
		String dt = json.getString("dataAgendamento");
		String hr = json.optString("horaAgendamento"); 
		if (hr == null || hr.length() == 0) { 
			hr="00:00"; 
		} 
		vistoria.setDataAgendamento(DateUtil.converteStringParaData(dt + hr, "yyyy-MM-ddHH:mm"));
		vistoria.setDescricaoVistoria(json.isNull("descricaoVistoria")?null:json.getString("descricaoVistoria"));
		
		JSONObject enderecoAgendamentoJson = json.getJSONObject("enderecoAgendamento");
		vistoria.setEnderecoAgendamento(new DadosEndereco());
		vistoria.getEnderecoAgendamento().setCep(enderecoAgendamentoJson.getString("cep"));
		vistoria.getEnderecoAgendamento().setLogradouro(enderecoAgendamentoJson.getString("logradouro"));
		vistoria.getEnderecoAgendamento().setNumero(enderecoAgendamentoJson.getString("numero"));
		vistoria.getEnderecoAgendamento().setComplemento(enderecoAgendamentoJson.getString("complemento"));
		vistoria.getEnderecoAgendamento().setBairro(enderecoAgendamentoJson.getString("bairro"));
		vistoria.getEnderecoAgendamento().setCodMunicipioIbge(enderecoAgendamentoJson.getString("codMunicipioIbge"));
		vistoria.getEnderecoAgendamento().setMunicipio(enderecoAgendamentoJson.getString("municipio"));
		vistoria.getEnderecoAgendamento().setUf(enderecoAgendamentoJson.getString("uf"));
		vistoria.setTurno(json.isNull("turno")?null:Turno.valueOf(json.getString("turno")));		
		
		JSONObject veiculoJson = json.getJSONObject("dadosVeiculo");
		vistoria.setDadosVeiculo(new DadosVeiculo());
		vistoria.getDadosVeiculo().setNumPlaca(veiculoJson.getString("numPlaca"));
		// getString on a JSON null returns the text "null", which these ternaries map back to Java
		// null; a missing key still throws.
		vistoria.getDadosVeiculo().setAnoFabricacao(veiculoJson.getString("anoFabricacao").equals("null")?null:veiculoJson.getString("anoFabricacao"));
		vistoria.getDadosVeiculo().setAnoModelo(veiculoJson.getString("anoModelo").equals("null")?null:veiculoJson.getString("anoModelo"));
		vistoria.getDadosVeiculo().setNumRenavam(veiculoJson.getString("numRenavam").equals("null")?null:veiculoJson.getString("numRenavam"));
		vistoria.getDadosVeiculo().setNumChassi(veiculoJson.getString("numChassi").equals("null")?null:veiculoJson.getString("numChassi"));
		vistoria.getDadosVeiculo().setCodigoFipe(veiculoJson.getString("codigoFipe"));
		vistoria.getDadosVeiculo().setValorFipe(veiculoJson.getString("valorFipe"));
		vistoria.getDadosVeiculo().setObservacao(veiculoJson.getString("observacao").equals("null")?null:veiculoJson.getString("observacao"));
		// An absent or null zeroKm becomes false, and an absent or null quilometragem becomes "".
		vistoria.getDadosVeiculo().setZeroKm(veiculoJson.isNull("zeroKm")?false:veiculoJson.getBoolean("zeroKm"));
		vistoria.getDadosVeiculo().setQuilometragem(veiculoJson.isNull("quilometragem")?"":veiculoJson.getString("quilometragem"));
		// These three flags become false when the value equals "null". Otherwise Boolean.valueOf
		// returns true only for the text "true" in any letter case, so any other text also gives
		// false.
		vistoria.getDadosVeiculo().setPossuiGnv(veiculoJson.get("possuiGnv").equals("null")?false:Boolean.valueOf(veiculoJson.getString("possuiGnv")));
		vistoria.getDadosVeiculo().setMotor(veiculoJson.getString("motor").equals("null")?null:veiculoJson.getString("motor"));
		vistoria.getDadosVeiculo().setModelo(veiculoJson.getString("modelo").equals("null")?null:veiculoJson.getString("modelo"));
		vistoria.getDadosVeiculo().setFabricante(veiculoJson.getString("fabricante"));
		vistoria.getDadosVeiculo().setPossuiAvarias(veiculoJson.get("possuiAvarias").equals("null")?false:Boolean.valueOf(veiculoJson.getString("possuiAvarias")));
		vistoria.getDadosVeiculo().setChassiRemarcado(veiculoJson.get("chassiRemarcado").equals("null")?false:Boolean.valueOf(veiculoJson.getString("chassiRemarcado")));
		vistoria.getDadosVeiculo().setCombustivel(veiculoJson.getString("combustivel"));
		
		JSONObject usuarioResponsavelJson = json.getJSONObject("usuarioResponsavel");
		vistoria.setUsuarioResponsavel(new DadosUsuario());
		// Every user field is read with an opt method, so sparse data yields 0 or "" instead of
		// failing; the usuarioResponsavel object itself must exist.
		vistoria.getUsuarioResponsavel().setCodUsuario(usuarioResponsavelJson.optInt("codUsuario"));
		vistoria.getUsuarioResponsavel().setNomeUsuario(usuarioResponsavelJson.optString("nomeUsuario"));
		vistoria.getUsuarioResponsavel().setLogin(usuarioResponsavelJson.optString("login"));
		vistoria.getUsuarioResponsavel().setSenha(usuarioResponsavelJson.optString("senha"));
		vistoria.getUsuarioResponsavel().setEmail(usuarioResponsavelJson.optString("email"));
		vistoria.getUsuarioResponsavel().setDataLogin(usuarioResponsavelJson.optString("dataLogin"));
		vistoria.getUsuarioResponsavel().setTokenLogin(usuarioResponsavelJson.optString("tokenLogin"));
		
				
		return vistoria;
		
	}
	
	public static void doImageRecognitionFromCloud(Bitmap bitmap, Context c) {

	}
}
