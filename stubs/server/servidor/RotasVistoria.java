// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: rotas das vistorias — vistoria/finalizar, vistoria/finalizarRefazerFoto,
// vistoria/pesquisa, vistoria/pesquisa/{codVistoria}, vistoria/pesquisa/historico,
// vistoria/laudo/{id} (PDF) e vistoria/configuracaoFoto/{id} (foto de exemplo) — e o JSON de
// uma vistoria como o app lê nas pesquisas.
package servidor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rotas de finalização, pesquisa e laudo das vistorias.
 */
public class RotasVistoria implements ServidorStub.Rotas {

	public static final String AGUARDANDO_ENVIO_ARQUIVOS = "AGUARDANDO_ENVIO_ARQUIVOS";
	public static final String FINALIZADO = "FINALIZADO";

	/** Nome e descrição de cada VistoriaSituacao do app (o filtro pode mandar um ou outro). */
	private static final String[][] SITUACOES = {
			{"AGUARDANDO_ENVIO_ARQUIVOS", "Aguardando Envio de Arquivos"}, {"TEMPO_ESGOTADO", "Tempo Esgotado"},
			{"FINALIZADO", "Finalizado"}, {"INICIADA", "Vistoria Iniciada"}};

	@Override
	public Resposta tratar(Pedido pedido, Estado estado) throws Exception {
		String rota = pedido.getRota();
		if (rota.equals("vistoria/finalizar")) {
			return finalizar(pedido, estado);
		} else if (rota.equals("vistoria/finalizarRefazerFoto")) {
			return finalizarRefazerFoto(pedido, estado);
		} else if (rota.equals("vistoria/pesquisa")) {
			return pesquisa(pedido, estado);
		} else if (rota.equals("vistoria/pesquisa/historico")) {
			return historico(pedido, estado);
		} else if (rota.startsWith("vistoria/pesquisa/")) {
			return pesquisaPorCodigo(pedido, estado);
		} else if (rota.startsWith("vistoria/laudo/")) {
			return laudo(pedido, estado);
		} else if (rota.startsWith("vistoria/configuracaoFoto/")) {
			byte[] foto = estado.getFotosModelo().get(numero(pedido.argumentos("vistoria/configuracaoFoto/")[0]));
			return foto == null ? Resposta.erroHttp(404, "Foto de exemplo não encontrada.") : Resposta.bytes(foto, "image/jpeg");
		}
		return null;
	}

	/**
	 * Cria a vistoria da solicitação com os ids dos arquivos; a mesma solicitação enviada de novo
	 * recebe a mesma vistoria (e ids novos só para arquivos novos).
	 */
	private Resposta finalizar(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		JSONObject solicitacao = null;
		JSONObject vistoria = null;
		if (!corpo.isNull("codSolicitacaoVistoria")) {
			solicitacao = estado.solicitacao(corpo.optInt("codSolicitacaoVistoria"));
			if (solicitacao == null || solicitacao.optInt("codUsuario") != pedido.getCodUsuario()
					|| "EXCLUIDA".equals(solicitacao.optString("situacao"))) {
				return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Solicitação de Vistoria não encontrada."));
			}
			vistoria = estado.vistoriaDaSolicitacao(solicitacao.getInt("idSolicitacaoVistoria"));
		} else {
			for (JSONObject outra : estado.vistoriasDoUsuario(pedido.getCodUsuario())) {
				if (!outra.has("codSolicitacaoVistoria") && Estado.texto(outra, "dataInicialVistoria").equals(Estado.texto(corpo, "dataInicialVistoria"))) {
					vistoria = outra;
				}
			}
		}
		if (vistoria == null) {
			vistoria = new JSONObject();
			vistoria.put("codVistoria", estado.novoCodVistoria());
			if (solicitacao != null) {
				vistoria.put("codSolicitacaoVistoria", solicitacao.getInt("idSolicitacaoVistoria"));
				vistoria.put("codConfiguracaoVistoria", solicitacao.optInt("idConfiguracaoVistoria"));
				vistoria.put("idContratanteVistoria", solicitacao.optInt("idContratanteVistoria"));
				solicitacao.put("situacao", FINALIZADO);
			}
			vistoria.put("codUsuario", pedido.getCodUsuario());
			String agora = Estado.formatar(new Date(), Estado.FORMATO_DATA);
			vistoria.put("dataInicialVistoria", Estado.texto(corpo, "dataInicialVistoria").isEmpty() ? agora : Estado.texto(corpo, "dataInicialVistoria"));
			vistoria.put("dataFinalVistoria", Estado.texto(corpo, "dataFinalVistoria").isEmpty() ? agora : Estado.texto(corpo, "dataFinalVistoria"));
			vistoria.put("dataRecebimento", agora);
			JSONArray acessorios = new JSONArray();
			for (JSONObject acessorio : Estado.lista(corpo.optJSONArray("acessorios"))) {
				acessorios.put(acessorio.optInt("codAcessorioVistoria"));
			}
			vistoria.put("acessorios", acessorios);
			JSONObject finalizacao = new JSONObject(corpo.toString());
			finalizacao.remove("arquivos");
			finalizacao.remove("acessorios");
			vistoria.put("finalizacao", finalizacao);
			vistoria.put("arquivos", new JSONArray());
			vistoria.put("fotosRefazer", new JSONArray());
			estado.getVistorias().add(vistoria);
		}
		JSONArray ids = registrarArquivos(estado, vistoria, corpo.optJSONArray("arquivos"));
		atualizarSituacao(vistoria);
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, "Vistoria recebida.")
				.put("codVistoria", vistoria.getInt("codVistoria")).put("arquivos", ids));
	}

	/** Recebe as fotos refeitas de uma vistoria devolvida: a mesma vistoria, ids novos para elas. */
	private Resposta finalizarRefazerFoto(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		JSONObject solicitacao = estado.solicitacao(corpo.optInt("codSolicitacaoVistoria"));
		JSONObject vistoria = solicitacao == null ? null : estado.vistoriaDaSolicitacao(solicitacao.getInt("idSolicitacaoVistoria"));
		if (vistoria == null || vistoria.optInt("codUsuario") != pedido.getCodUsuario()) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Vistoria não encontrada para esta solicitação."));
		}
		JSONArray ids = registrarArquivos(estado, vistoria, corpo.optJSONArray("arquivos"));
		vistoria.put("fotosRefazer", new JSONArray());
		solicitacao.put("situacao", FINALIZADO);
		atualizarSituacao(vistoria);
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, "Fotos refeitas recebidas.")
				.put("codVistoria", vistoria.getInt("codVistoria")).put("arquivos", ids));
	}

	/**
	 * Dá um id a cada arquivo enviado que a vistoria ainda não tem (pelo dcArquivo) e devolve
	 * [{"codArquivoVistoria","nome"}] dos arquivos enviados.
	 */
	private static JSONArray registrarArquivos(Estado estado, JSONObject vistoria, JSONArray enviados) throws JSONException {
		JSONArray ids = new JSONArray();
		for (JSONObject enviado : Estado.lista(enviados)) {
			String nome = Estado.texto(enviado, "dcArquivo");
			JSONObject arquivo = arquivoPorNome(vistoria, nome);
			if (arquivo == null) {
				arquivo = novoArquivo(estado, vistoria, nome);
				arquivo.put("nomeFoto", Estado.texto(enviado, "nomeFoto"));
				arquivo.put("numeroFoto", enviado.optInt("numeroFoto"));
				arquivo.put("cameraFacing", enviado.optInt("cameraFacing"));
				arquivo.put("dataCriacao", Estado.texto(enviado, "dataCriacao"));
				arquivo.put("dataCriacaoCalculada", Estado.texto(enviado, "dataCriacaoCalculada"));
				arquivo.put("latitude", Estado.texto(enviado, "latitude"));
				arquivo.put("longitude", Estado.texto(enviado, "longitude"));
				arquivo.put("observacoes", Estado.texto(enviado, "observacoes"));
				arquivo.put("hash", Estado.texto(enviado, "hash"));
			}
			ids.put(new JSONObject().put("codArquivoVistoria", arquivo.getInt("codArquivoVistoria")).put("nome", nome));
		}
		return ids;
	}

	/** Um arquivo novo, ainda não recebido, na vistoria. */
	static JSONObject novoArquivo(Estado estado, JSONObject vistoria, String nome) throws JSONException {
		JSONObject arquivo = new JSONObject();
		arquivo.put("codArquivoVistoria", estado.novoCodArquivo());
		arquivo.put("nome", nome);
		arquivo.put("dataInclusao", Estado.formatar(new Date(), Estado.FORMATO_DATA));
		arquivo.put("recebido", false);
		vistoria.getJSONArray("arquivos").put(arquivo);
		return arquivo;
	}

	static JSONObject arquivoPorNome(JSONObject vistoria, String nome) {
		for (JSONObject arquivo : Estado.lista(vistoria.optJSONArray("arquivos"))) {
			if (nome.equals(Estado.texto(arquivo, "nome"))) {
				return arquivo;
			}
		}
		return null;
	}

	/** FINALIZADO quando todos os arquivos foram recebidos, senão AGUARDANDO_ENVIO_ARQUIVOS. */
	static void atualizarSituacao(JSONObject vistoria) throws JSONException {
		boolean todos = true;
		for (JSONObject arquivo : Estado.lista(vistoria.optJSONArray("arquivos"))) {
			todos &= arquivo.optBoolean("recebido");
		}
		vistoria.put("situacao", todos ? FINALIZADO : AGUARDANDO_ENVIO_ARQUIVOS);
	}

	/** As vistorias do usuário na situação pedida, dos últimos qtdeDias dias. */
	private Resposta pesquisa(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		String situacao = Estado.texto(corpo, "situacao");
		JSONArray lista = new JSONArray();
		for (JSONObject vistoria : ordenar(estado, estado.vistoriasDoUsuario(pedido.getCodUsuario()), null)) {
			if ((situacao.isEmpty() || mesmaSituacao(situacao, vistoria)) && recente(vistoria, corpo.optInt("qtdeDias"))) {
				lista.put(dadosVistoria(estado, vistoria));
			}
		}
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("vistorias", lista));
	}

	/** Uma vistoria do usuário pelo código. */
	private Resposta pesquisaPorCodigo(Pedido pedido, Estado estado) throws Exception {
		JSONObject vistoria = estado.vistoria(numero(pedido.argumentos("vistoria/pesquisa/")[0]));
		if (vistoria == null || vistoria.optInt("codUsuario") != pedido.getCodUsuario()) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Vistoria não encontrada."));
		}
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("vistoria", dadosVistoria(estado, vistoria)));
	}

	/**
	 * O histórico do usuário do token, filtrado por situação, contratante, integração, texto
	 * (placa, chassi, cliente, CPF/CNPJ), código da vistoria e dias, e ordenado como pedido.
	 */
	private Resposta historico(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		String situacao = Estado.texto(corpo, "situacao");
		String contratante = Estado.texto(corpo, "codContratanteVistoria");
		String integracao = Estado.texto(corpo, "integracao");
		String busca = Estado.texto(corpo, "textoBusca").trim().toLowerCase();
		String idVistoria = Estado.texto(corpo, "idVistoria");
		int dias = numero(Estado.texto(corpo, "qtdeDias"));
		JSONArray lista = new JSONArray();
		for (JSONObject vistoria : ordenar(estado, estado.vistoriasDoUsuario(pedido.getCodUsuario()), Estado.texto(corpo, "ordenarPor"))) {
			JSONObject dados = dadosVistoria(estado, vistoria);
			String texto = (dados.optString("placa") + " " + dados.optString("chassi") + " " + dados.optString("nomeSegurado") + " "
					+ dados.optString("cpfSegurado") + " " + dados.optString("modelo")).toLowerCase();
			if ((situacao.isEmpty() || mesmaSituacao(situacao, vistoria))
					&& (contratante.isEmpty() || contratante.equals(String.valueOf(vistoria.optInt("idContratanteVistoria"))))
					&& (integracao.isEmpty() || integracao.equals(FINALIZADO.equals(vistoria.optString("situacao")) ? "FINALIZADO" : "PROCESSANDO"))
					&& (busca.isEmpty() || texto.contains(busca))
					&& (idVistoria.isEmpty() || idVistoria.equals(String.valueOf(vistoria.optInt("codVistoria"))))
					&& recente(vistoria, dias)) {
				lista.put(dados);
			}
		}
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("vistorias", lista));
	}

	/** O laudo em PDF; o id é o da solicitação (o app manda idSolicitacaoVistoriaServer) ou o da vistoria. */
	private Resposta laudo(Pedido pedido, Estado estado) throws Exception {
		int id = numero(pedido.argumentos("vistoria/laudo/")[0]);
		JSONObject vistoria = estado.vistoriaDaSolicitacao(id);
		if (vistoria == null) {
			vistoria = estado.vistoria(id);
		}
		if (vistoria == null || vistoria.optInt("codUsuario") != pedido.getCodUsuario()) {
			return Resposta.erroHttp(404, "Vistoria não encontrada.");
		}
		JSONObject dados = dadosVistoria(estado, vistoria);
		JSONObject finalizacao = vistoria.optJSONObject("finalizacao");
		JSONObject usuario = estado.usuario(vistoria.optInt("codUsuario"));
		JSONObject configuracao = estado.configuracao(vistoria.optInt("codConfiguracaoVistoria"));
		String titulo = "Laudo de Vistoria nº " + dados.getInt("codVistoria");
		List<String> linhas = new ArrayList<String>();
		linhas.add("Solicitação: " + dados.getInt("codSolicitacaoVistoria") + "    Contratante: " + dados.optString("nomeContratante"));
		linhas.add("Configuração: " + Estado.texto(configuracao, "nome"));
		linhas.add("Situação: " + descricao(dados.optString("situacao")));
		linhas.add("Início: " + dados.optString("dataInicialVistoria") + "    Realização: " + dados.optString("dataRealizacao"));
		linhas.add("Vistoriador: " + Estado.texto(usuario, "nomeUsuario"));
		linhas.add("");
		linhas.add("Cliente: " + dados.optString("nomeSegurado") + "    CPF/CNPJ: " + dados.optString("cpfSegurado"));
		linhas.add("Veículo: " + dados.optString("marca") + " " + dados.optString("modelo") + "    Ano: " + dados.optString("ano")
				+ "    Combustível: " + dados.optString("combustivel"));
		linhas.add("Placa: " + dados.optString("placa") + "    Chassi: " + dados.optString("chassi") + "    Renavam: " + dados.optString("renavam"));
		linhas.add("Odômetro: " + dados.optString("odometro") + "    GNV: " + (dados.optBoolean("possuiGnv") ? "Sim" : "Não")
				+ "    Local: " + Estado.texto(finalizacao, "local"));
		linhas.add("Coordenadas: " + (dados.isNull("latitude") ? "não informadas" : dados.optDouble("latitude") + ", " + dados.optDouble("longitude")));
		StringBuilder acessorios = new StringBuilder();
		JSONArray codigos = vistoria.optJSONArray("acessorios");
		for (int i = 0; codigos != null && i < codigos.length(); i++) {
			for (JSONObject acessorio : Estado.lista(configuracao == null ? null : configuracao.optJSONArray("acessorios"))) {
				if (acessorio.optInt("codAcessorio") == codigos.optInt(i)) {
					acessorios.append(acessorios.length() > 0 ? ", " : "").append(Estado.texto(acessorio, "nomeAcessorio"));
				}
			}
		}
		linhas.add("Acessórios: " + (acessorios.length() > 0 ? acessorios : "nenhum"));
		linhas.add("Observações: " + dados.optString("observacoes"));
		linhas.add("");
		JSONArray arquivos = vistoria.optJSONArray("arquivos");
		linhas.add("Arquivos (" + (arquivos == null ? 0 : arquivos.length()) + "):");
		for (JSONObject arquivo : Estado.lista(arquivos)) {
			linhas.add("  - " + Estado.texto(arquivo, "nomeFoto") + " (" + Estado.texto(arquivo, "nome") + ") - "
					+ (arquivo.optBoolean("recebido") ? "recebido" : "aguardando envio"));
		}
		return Resposta.bytes(Pdf.gerar(titulo, linhas), "application/pdf");
	}

	/**
	 * A vistoria como o app lê em pesquisa, pesquisa/{id} e pesquisa/historico: todas as chaves
	 * lidas com get* presentes, dados do veículo e do cliente vindos da solicitação.
	 */
	static JSONObject dadosVistoria(Estado estado, JSONObject vistoria) throws JSONException {
		JSONObject solicitacao = estado.solicitacao(vistoria.optInt("codSolicitacaoVistoria"));
		JSONObject veiculo = solicitacao == null ? null : solicitacao.optJSONObject("dadosVeiculo");
		JSONObject cliente = solicitacao == null ? null : solicitacao.optJSONObject("dadosCliente");
		JSONObject finalizacao = vistoria.optJSONObject("finalizacao");
		JSONObject contratante = estado.contratante(vistoria.optInt("idContratanteVistoria"));
		JSONObject json = new JSONObject();
		json.put("codVistoria", vistoria.getInt("codVistoria"));
		json.put("codSolicitacaoVistoria", vistoria.optInt("codSolicitacaoVistoria"));
		json.put("codConfiguracaoVistoria", vistoria.optInt("codConfiguracaoVistoria"));
		json.put("placa", Estado.texto(veiculo, "numPlaca"));
		json.put("nomeSegurado", Estado.texto(cliente, "nomeCliente"));
		json.put("cpfSegurado", Estado.texto(cliente, "cpfCnpj"));
		json.put("situacao", Estado.texto(vistoria, "situacao"));
		json.put("chassi", Estado.texto(finalizacao, "chassi").isEmpty() ? Estado.texto(veiculo, "numChassi") : Estado.texto(finalizacao, "chassi"));
		json.put("renavam", Estado.texto(finalizacao, "renavam").isEmpty() ? Estado.texto(veiculo, "numRenavam") : Estado.texto(finalizacao, "renavam"));
		json.put("marca", Estado.texto(veiculo, "fabricante"));
		json.put("modelo", Estado.texto(veiculo, "modelo"));
		json.put("ano", Estado.texto(veiculo, "anoModelo"));
		json.put("combustivel", Estado.texto(veiculo, "combustivel"));
		json.put("motor", Estado.texto(veiculo, "motor"));
		json.put("odometro", Estado.texto(finalizacao, "odometro").isEmpty() ? Estado.texto(veiculo, "quilometragem") : Estado.texto(finalizacao, "odometro"));
		json.put("possuiGnv", finalizacao == null || finalizacao.isNull("possuiGnv") ? JSONObject.NULL : (Object) finalizacao.optBoolean("possuiGnv"));
		json.put("observacoes", Estado.texto(finalizacao, "observacoes"));
		json.put("latitude", finalizacao == null || finalizacao.isNull("latitude") ? JSONObject.NULL : (Object) finalizacao.optDouble("latitude"));
		json.put("longitude", finalizacao == null || finalizacao.isNull("longitude") ? JSONObject.NULL : (Object) finalizacao.optDouble("longitude"));
		json.put("dataInicialVistoria", minutos(Estado.texto(vistoria, "dataInicialVistoria")));
		json.put("dataRealizacao", minutos(Estado.texto(vistoria, "dataFinalVistoria")));
		json.put("marcaDispositivo", Estado.texto(finalizacao, "marca"));
		for (String chave : new String[] {"dispositivo", "modeloDispositivo", "idDispositivo", "produtoDispositivo", "numeroSdk",
				"numeroRelease", "numeroIncremental", "numeroSerial", "versaoCodigo", "versaoName", "versaoAmbiente"}) {
			json.put(chave, Estado.texto(finalizacao, chave));
		}
		json.put("nomeContratante", Estado.texto(contratante, "nome"));
		JSONArray arquivos = new JSONArray();
		for (JSONObject arquivo : Estado.lista(vistoria.optJSONArray("arquivos"))) {
			JSONObject item = new JSONObject();
			item.put("codArquivoVistoria", arquivo.getInt("codArquivoVistoria"));
			item.put("nome", Estado.texto(arquivo, "nome"));
			item.put("dataInclusao", Estado.texto(arquivo, "dataInclusao"));
			item.put("caminho", "/arquivos/" + vistoria.getInt("codVistoria") + "/" + Estado.texto(arquivo, "nome"));
			item.put("codVistoria", vistoria.getInt("codVistoria"));
			item.put("latitude", Estado.texto(arquivo, "latitude"));
			item.put("longitude", Estado.texto(arquivo, "longitude"));
			item.put("observacoes", Estado.texto(arquivo, "observacoes"));
			arquivos.put(item);
		}
		json.put("arquivos", arquivos);
		return json;
	}

	/** "yyyy-MM-dd HH:mm:ss" → "yyyy-MM-dd HH:mm", o formato que o app lê. */
	private static String minutos(String data) {
		Date d = Estado.data(data, Estado.FORMATO_DATA);
		return d == null ? data : Estado.formatar(d, "yyyy-MM-dd HH:mm");
	}

	private static boolean mesmaSituacao(String pedida, JSONObject vistoria) {
		String situacao = Estado.texto(vistoria, "situacao");
		return pedida.equalsIgnoreCase(situacao) || pedida.equalsIgnoreCase(descricao(situacao));
	}

	private static String descricao(String situacao) {
		for (String[] par : SITUACOES) {
			if (par[0].equals(situacao)) {
				return par[1];
			}
		}
		return situacao;
	}

	/** A vistoria foi realizada nos últimos "dias" dias (qualquer data quando dias <= 0). */
	private static boolean recente(JSONObject vistoria, int dias) {
		if (dias <= 0) {
			return true;
		}
		Calendar limite = Calendar.getInstance();
		limite.add(Calendar.DAY_OF_MONTH, -dias);
		Date realizacao = Estado.data(Estado.texto(vistoria, "dataFinalVistoria"), Estado.FORMATO_DATA);
		return realizacao == null || !realizacao.before(limite.getTime());
	}

	/** Ordena por placa ("numPlaca"), por nome do cliente ("nome") ou, por padrão, da mais recente. */
	private static List<JSONObject> ordenar(final Estado estado, List<JSONObject> vistorias, String ordenarPor) {
		List<JSONObject> lista = new ArrayList<JSONObject>(vistorias);
		final String ordem = ordenarPor == null ? "" : ordenarPor.toLowerCase();
		Collections.sort(lista, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				try {
					if (ordem.contains("placa")) {
						return dadosVistoria(estado, a).optString("placa").compareTo(dadosVistoria(estado, b).optString("placa"));
					} else if (ordem.contains("nome")) {
						return dadosVistoria(estado, a).optString("nomeSegurado").compareToIgnoreCase(dadosVistoria(estado, b).optString("nomeSegurado"));
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				return Estado.texto(b, "dataFinalVistoria").compareTo(Estado.texto(a, "dataFinalVistoria"));
			}
		});
		return lista;
	}

	/** O número do texto (0 se não for número). */
	static int numero(String texto) {
		try {
			return Integer.parseInt(texto.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
