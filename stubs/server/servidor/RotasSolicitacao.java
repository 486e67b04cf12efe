// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: rotas das solicitações de vistoria — vistoria/pesquisarSolicitacao,
// vistoria/excluirSolicitacao, vistoria/solicitacaoVistoriaAvulsa e
// api/v3/vistorias/consultarVistorias — e a montagem do JSON de uma solicitação (como
// VistoriaUtil.obterSolicitacaoVistoriaPorJson lê) e de uma configuração de vistoria.
package servidor;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rotas das solicitações de vistoria e JSON de solicitação/configuração.
 */
public class RotasSolicitacao implements ServidorStub.Rotas {

	/** Situação de uma solicitação que ainda não tem vistoria. */
	public static final String A_REALIZAR = "A_REALIZAR";
	/** Situação de uma vistoria devolvida para refazer fotos. */
	public static final String VISTORIA_RETORNADA = "VISTORIA_RETORNADA";

	@Override
	public Resposta tratar(Pedido pedido, Estado estado) throws Exception {
		String rota = pedido.getRota();
		if (rota.equals("vistoria/pesquisarSolicitacao")) {
			return pesquisarSolicitacao(pedido, estado);
		} else if (rota.equals("vistoria/excluirSolicitacao")) {
			return excluirSolicitacao(pedido, estado);
		} else if (rota.equals("vistoria/solicitacaoVistoriaAvulsa")) {
			return solicitacaoVistoriaAvulsa(pedido, estado);
		} else if (rota.equals("api/v3/vistorias/consultarVistorias")) {
			return consultarVistorias(pedido, estado);
		}
		return null;
	}

	/** As solicitações do usuário do token na situação pedida, filtradas pelo texto de busca. */
	private Resposta pesquisarSolicitacao(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		String situacao = Estado.texto(corpo, "situacao");
		String busca = Estado.texto(corpo, "textoBusca").trim().toLowerCase();
		JSONArray lista = new JSONArray();
		for (JSONObject solicitacao : estado.getSolicitacoes()) {
			if (solicitacao.optInt("codUsuario") != pedido.getCodUsuario()
					|| (!situacao.isEmpty() && !situacao.equals(solicitacao.optString("situacao")))) {
				continue;
			}
			JSONObject solicitacaoVO = solicitacaoVO(estado, solicitacao);
			if (busca.isEmpty() || solicitacaoVO.toString().toLowerCase().contains(busca)) {
				lista.put(solicitacaoVO);
			}
		}
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("solicitacoes", lista));
	}

	/** Exclui uma solicitação do usuário que ainda não foi realizada. */
	private Resposta excluirSolicitacao(Pedido pedido, Estado estado) throws Exception {
		JSONObject solicitacao = estado.solicitacao(pedido.json().optInt("idSolicitacaoVistoria"));
		if (solicitacao == null || solicitacao.optInt("codUsuario") != pedido.getCodUsuario()
				|| "EXCLUIDA".equals(solicitacao.optString("situacao"))) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Solicitação de Vistoria não encontrada."));
		}
		if (!A_REALIZAR.equals(solicitacao.optString("situacao"))) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Esta solicitação já foi realizada e não pode ser excluída."));
		}
		solicitacao.put("situacao", "EXCLUIDA");
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Solicitação de Vistoria excluída."));
	}

	/**
	 * A solicitação do código avulso. Uma vistoria já realizada só volta se foi devolvida para
	 * refazer fotos (e então traz "fotosRefazer").
	 */
	private Resposta solicitacaoVistoriaAvulsa(Pedido pedido, Estado estado) throws Exception {
		String codigo = Estado.texto(pedido.json(), "codigoSolicitacaoVistoriaAvulsa");
		JSONObject solicitacao = estado.solicitacaoPorCodigo(codigo);
		if (solicitacao == null || "EXCLUIDA".equals(solicitacao.optString("situacao"))) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Código de vistoria não encontrado.").put("solicitacoes", new JSONArray()));
		}
		JSONObject vistoria = estado.vistoriaDaSolicitacao(solicitacao.optInt("idSolicitacaoVistoria"));
		if (vistoria != null && vistoria.optJSONArray("fotosRefazer").length() == 0) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Esta vistoria já foi realizada.").put("solicitacoes", new JSONArray()));
		}
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("solicitacoes", new JSONArray().put(solicitacaoVO(estado, solicitacao))));
	}

	/**
	 * A situação de cada chave (tokenVistoria) pedida: A_REALIZAR, a situação da vistoria,
	 * VISTORIA_RETORNADA (com as fotos a refazer) ou NAO_ENCONTRADA.
	 */
	private Resposta consultarVistorias(Pedido pedido, Estado estado) throws Exception {
		JSONObject mapa = new JSONObject();
		JSONArray vistorias = new JSONArray();
		for (String chave : pedido.parametros("keys")) {
			JSONObject item = new JSONObject().put("key", chave);
			JSONObject solicitacao = estado.solicitacaoPorChave(chave);
			String situacao = "NAO_ENCONTRADA";
			if (solicitacao != null) {
				item.put("idSolicitacaoVistoria", solicitacao.optInt("idSolicitacaoVistoria"));
				JSONObject vistoria = estado.vistoriaDaSolicitacao(solicitacao.optInt("idSolicitacaoVistoria"));
				if (vistoria == null) {
					situacao = solicitacao.optString("situacao");
				} else {
					item.put("codVistoria", vistoria.optInt("codVistoria"));
					JSONArray refazer = fotosRefazer(estado, vistoria);
					situacao = refazer.length() > 0 ? VISTORIA_RETORNADA : vistoria.optString("situacao");
					item.put("fotosRefazer", refazer);
				}
			}
			item.put("situacao", situacao);
			mapa.put(chave, situacao);
			vistorias.put(item);
		}
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("mapSituacao", mapa).put("vistorias", vistorias));
	}

	/**
	 * A solicitação no formato que VistoriaUtil.obterSolicitacaoVistoriaPorJson lê: todas as
	 * chaves obrigatórias presentes, textos ausentes como "".
	 */
	public static JSONObject solicitacaoVO(Estado estado, JSONObject solicitacao) throws JSONException {
		JSONObject solicitacaoVO = new JSONObject();
		solicitacaoVO.put("idSolicitacaoVistoria", solicitacao.getInt("idSolicitacaoVistoria"));
		String codigo = Estado.texto(solicitacao, "codigoVistoriaAvulsa");
		if (!codigo.isEmpty()) {
			solicitacaoVO.put("codigoVistoriaAvulsa", codigo);
			solicitacaoVO.put("linkVistoria", "https://vistoria.servidor.example/app?codigoAvulso=" + codigo);
		}
		solicitacaoVO.put("observacao", Estado.texto(solicitacao, "observacao"));

		JSONObject cliente = copiaTextos(solicitacao.optJSONObject("dadosCliente"), "cpfCnpj", "nomeCliente", "email", "telefone", "telefone2");
		cliente.put("tipoPessoa", tipoPessoa(Estado.texto(solicitacao.optJSONObject("dadosCliente"), "tipoPessoa")));
		solicitacaoVO.put("dadosCliente", cliente);

		JSONObject contratante = estado.contratante(solicitacao.optInt("idContratanteVistoria"));
		solicitacaoVO.put("dadosContratanteVistoria", contratante(contratante));
		solicitacaoVO.put("dadosConfiguracaoVistoria", configuracao(estado, estado.configuracao(solicitacao.optInt("idConfiguracaoVistoria"))));

		JSONObject vistoria = estado.vistoriaDaSolicitacao(solicitacao.optInt("idSolicitacaoVistoria"));
		if (vistoria != null && vistoria.optJSONArray("fotosRefazer").length() > 0) {
			solicitacaoVO.put("fotosRefazer", fotosRefazer(estado, vistoria));
		}

		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, solicitacao.optInt("diasAgendamento"));
		solicitacaoVO.put("dataAgendamento", Estado.formatar(dia.getTime(), "yyyy-MM-dd"));
		String hora = Estado.texto(solicitacao, "horaAgendamento");
		solicitacaoVO.put("horaAgendamento", hora.isEmpty() ? "08:00" : hora);
		solicitacaoVO.put("descricaoVistoria", Estado.texto(solicitacao, "descricaoVistoria"));
		solicitacaoVO.put("enderecoAgendamento", copiaTextos(solicitacao.optJSONObject("enderecoAgendamento"),
				"cep", "logradouro", "numero", "complemento", "bairro", "codMunicipioIbge", "municipio", "uf"));
		String turno = Estado.texto(solicitacao, "turno");
		solicitacaoVO.put("turno", turno.isEmpty() ? JSONObject.NULL : turno);

		JSONObject veiculoDados = solicitacao.optJSONObject("dadosVeiculo");
		JSONObject veiculo = copiaTextos(veiculoDados, "numPlaca", "anoFabricacao", "anoModelo", "numRenavam", "numChassi",
				"codigoFipe", "valorFipe", "observacao", "motor", "modelo", "fabricante", "combustivel", "quilometragem");
		for (String chave : new String[] {"possuiGnv", "possuiAvarias", "chassiRemarcado", "zeroKm"}) {
			veiculo.put(chave, veiculoDados != null && veiculoDados.optBoolean(chave));
		}
		solicitacaoVO.put("dadosVeiculo", veiculo);

		JSONObject usuario = estado.usuario(solicitacao.optInt("codUsuario"));
		JSONObject responsavel = new JSONObject();
		if (usuario != null) {
			responsavel.put("codUsuario", usuario.optInt("codUsuario"));
			responsavel.put("nomeUsuario", Estado.texto(usuario, "nomeUsuario"));
			responsavel.put("login", Estado.texto(usuario, "login"));
			responsavel.put("email", Estado.texto(usuario, "email"));
		}
		// Na vistoria por código, o token do responsável é a chave da vistoria (tokenVistoriaCodigo no app).
		String chave = Estado.texto(solicitacao, "tokenVistoria");
		if (!chave.isEmpty()) {
			responsavel.put("tokenLogin", chave);
		}
		solicitacaoVO.put("usuarioResponsavel", responsavel);
		return solicitacaoVO;
	}

	/** {"idContratanteVistoria","textoContrato","dadosEmpresa":{"cpfCnpj","nome","tipoPessoa"}}. */
	static JSONObject contratante(JSONObject contratante) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("idContratanteVistoria", contratante.getInt("idContratanteVistoria"));
		json.put("textoContrato", Estado.texto(contratante, "textoContrato"));
		json.put("dadosEmpresa", new JSONObject().put("cpfCnpj", Estado.texto(contratante, "cpfCnpj"))
				.put("nome", Estado.texto(contratante, "nome")).put("tipoPessoa", tipoPessoa(Estado.texto(contratante, "tipoPessoa"))));
		return json;
	}

	/**
	 * A configuração de vistoria como o app lê (sincronismo e solicitação): chaves obrigatórias
	 * sempre presentes, fotos com md5Modelo da foto de exemplo.
	 */
	static JSONObject configuracao(Estado estado, JSONObject configuracao) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("idConfiguracaoVistoria", configuracao.getInt("idConfiguracaoVistoria"));
		json.put("nome", Estado.texto(configuracao, "nome"));
		if (!configuracao.isNull("idTipoVeiculo")) {
			json.put("idTipoVeiculo", configuracao.optInt("idTipoVeiculo"));
		}
		for (String chave : new String[] {"fotoVistoriador", "assinaturaClienteObrigatorio", "receberEmailVistorias",
				"vistoriadorPodeEncaminharLaudo", "vistoriadorPodeEnviarReciboVistoriaRealizada",
				"enviarEmailVistoriasVistoriadores", "incluirQrCode", "naoExibirContratoParaAssinatura", "fazerVideo"}) {
			json.put(chave, configuracao.optBoolean(chave));
		}
		json.put("qtdeMinimaFotos", configuracao.optInt("qtdeMinimaFotos"));
		json.put("qtdeMaximaFotos", configuracao.optInt("qtdeMaximaFotos"));
		json.put("tempoMaximoVistoria", configuracao.optInt("tempoMaximoVistoria", 3600));
		if (configuracao.optBoolean("fazerVideo")) {
			json.put("instrucaoVideo", Estado.texto(configuracao, "instrucaoVideo"));
			json.put("tamanhoVideo", configuracao.optInt("tamanhoVideo", 30));
		}
		JSONArray acessorios = new JSONArray();
		for (JSONObject acessorio : Estado.lista(configuracao.optJSONArray("acessorios"))) {
			acessorios.put(new JSONObject().put("codAcessorio", acessorio.optInt("codAcessorio"))
					.put("nomeAcessorio", Estado.texto(acessorio, "nomeAcessorio")));
		}
		json.put("acessorios", acessorios);
		JSONArray fotos = new JSONArray();
		for (JSONObject foto : Estado.lista(configuracao.optJSONArray("fotos"))) {
			fotos.put(foto(estado, foto));
		}
		json.put("fotos", fotos);
		return json;
	}

	/** Uma foto da configuração: {"idConfiguracaoFoto","ordemFoto","nomeFoto","possuiModelo","md5Modelo","cameraFacing"}. */
	static JSONObject foto(Estado estado, JSONObject foto) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("idConfiguracaoFoto", foto.getInt("idConfiguracaoFoto"));
		json.put("ordemFoto", foto.optInt("ordemFoto"));
		json.put("nomeFoto", Estado.texto(foto, "nomeFoto"));
		byte[] modelo = estado.getFotosModelo().get(foto.getInt("idConfiguracaoFoto"));
		json.put("possuiModelo", modelo != null);
		if (modelo != null) {
			json.put("md5Modelo", Estado.md5(modelo));
		}
		json.put("cameraFacing", foto.optInt("cameraFacing"));
		return json;
	}

	/**
	 * As fotos a refazer de uma vistoria devolvida: a foto da configuração, o motivo e o id do
	 * arquivo enviado antes para ela (idArquivoVistoriaServer).
	 */
	static JSONArray fotosRefazer(Estado estado, JSONObject vistoria) throws JSONException {
		JSONArray lista = new JSONArray();
		for (JSONObject pedidoRefazer : Estado.lista(vistoria.optJSONArray("fotosRefazer"))) {
			JSONObject configuracaoFoto = estado.configuracaoFoto(pedidoRefazer.optInt("idConfiguracaoFoto"));
			if (configuracaoFoto == null) {
				continue;
			}
			JSONObject json = foto(estado, configuracaoFoto);
			json.put("motivo", Estado.texto(pedidoRefazer, "motivo"));
			JSONObject arquivo = arquivoDaFoto(vistoria, configuracaoFoto);
			if (arquivo != null) {
				json.put("idArquivoVistoriaServer", arquivo.optInt("codArquivoVistoria"));
			}
			lista.put(json);
		}
		return lista;
	}

	/** O último arquivo da vistoria que é a foto dada (pelo nome da foto, ou pelo número = ordem). */
	static JSONObject arquivoDaFoto(JSONObject vistoria, JSONObject configuracaoFoto) {
		JSONObject achado = null;
		List<JSONObject> arquivos = Estado.lista(vistoria.optJSONArray("arquivos"));
		for (JSONObject arquivo : arquivos) {
			if (Estado.texto(arquivo, "nomeFoto").equals(Estado.texto(configuracaoFoto, "nomeFoto"))) {
				achado = arquivo;
			}
		}
		if (achado == null) {
			for (JSONObject arquivo : arquivos) {
				if (arquivo.has("numeroFoto") && arquivo.optInt("numeroFoto") == configuracaoFoto.optInt("ordemFoto")) {
					achado = arquivo;
				}
			}
		}
		return achado;
	}

	/** Um objeto com as chaves dadas como texto ("" quando ausentes ou null). */
	private static JSONObject copiaTextos(JSONObject origem, String... chaves) throws JSONException {
		JSONObject json = new JSONObject();
		for (String chave : chaves) {
			json.put(chave, Estado.texto(origem, chave));
		}
		return json;
	}

	/** "FISICA" ou "JURIDICA", os nomes exatos do enum TipoPessoa do app. */
	static String tipoPessoa(String valor) {
		return valor.toUpperCase().startsWith("JUR") ? "JURIDICA" : "FISICA";
	}
}
