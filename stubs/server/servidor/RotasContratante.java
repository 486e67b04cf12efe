// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: rotas de contratantes e convites — sincronismo/obterDadosSincronismo (corpo {} ou
// {"loginEmail"}), contratante/cadastro, contratante/gravarContratantePadrao,
// conviteVistoriador/pesquisa, conviteVistoriador/verificarConvite e
// conviteVistoriador/responderConvite.
package servidor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rotas de contratantes, configurações sincronizadas e convites de vistoriador.
 */
public class RotasContratante implements ServidorStub.Rotas {

	/** Situação de um convite ainda sem resposta. */
	public static final String PENDENTE = "PENDENTE";

	@Override
	public Resposta tratar(Pedido pedido, Estado estado) throws Exception {
		String rota = pedido.getRota();
		if (rota.equals("sincronismo/obterDadosSincronismo")) {
			return obterDadosSincronismo(pedido, estado);
		} else if (rota.equals("contratante/cadastro")) {
			return cadastro(pedido, estado);
		} else if (rota.equals("contratante/gravarContratantePadrao")) {
			return gravarContratantePadrao(pedido, estado);
		} else if (rota.equals("conviteVistoriador/pesquisa")) {
			return pesquisaConvites(pedido, estado);
		} else if (rota.equals("conviteVistoriador/verificarConvite")) {
			return verificarConvite(pedido, estado);
		} else if (rota.equals("conviteVistoriador/responderConvite")) {
			return responderConvite(pedido, estado);
		}
		return null;
	}

	/**
	 * Os contratantes do usuário do token com as configurações, os convites pendentes dele, as
	 * solicitações devolvidas para refazer fotos e o mês da última tabela FIPE.
	 */
	private Resposta obterDadosSincronismo(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		JSONObject usuario = pedido.getUsuario();
		String loginEmail = Estado.texto(corpo, "loginEmail");
		if (!loginEmail.isEmpty() && estado.usuarioPorLogin(loginEmail) != usuario) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Usuário não confere com o login.")
					.put("dadosContratantesVistoria", new JSONArray()).put("dadosConvitesVistoriador", new JSONArray())
					.put("solicitacoesRefazer", new JSONArray()));
		}
		JSONArray contratantes = new JSONArray();
		for (JSONObject contratante : estado.contratantesDoUsuario(pedido.getCodUsuario())) {
			JSONObject json = RotasSolicitacao.contratante(contratante);
			json.put("contratantePadrao", contratante.optInt("idContratanteVistoria") == usuario.optInt("idContratantePadrao"));
			JSONArray configuracoes = new JSONArray();
			for (JSONObject configuracao : Estado.lista(contratante.optJSONArray("configuracoes"))) {
				configuracoes.put(RotasSolicitacao.configuracao(estado, configuracao));
			}
			json.put("dadosConfiguracaoVistoria", configuracoes);
			contratantes.put(json);
		}
		JSONArray refazer = new JSONArray();
		for (JSONObject vistoria : estado.vistoriasDoUsuario(pedido.getCodUsuario())) {
			JSONObject solicitacao = estado.solicitacao(vistoria.optInt("codSolicitacaoVistoria"));
			if (solicitacao != null && vistoria.optJSONArray("fotosRefazer").length() > 0) {
				refazer.put(RotasSolicitacao.solicitacaoVO(estado, solicitacao));
			}
		}
		JSONObject resposta = Resposta.aninhada(Resposta.SUCESSO, null);
		resposta.put("dataUltimaFipe", estado.getDataUltimaFipe() == null ? JSONObject.NULL : estado.getDataUltimaFipe());
		resposta.put("dadosContratantesVistoria", contratantes);
		resposta.put("dadosConvitesVistoriador", convites(estado, convitesPendentes(estado, usuario)));
		resposta.put("solicitacoesRefazer", refazer);
		return Resposta.json(resposta);
	}

	/**
	 * Cadastro de um vistoriador convidado: cria o usuário (login = e-mail) e o contratante dos
	 * dados da empresa dele, sem configurações.
	 */
	private Resposta cadastro(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		JSONObject empresa = corpo.optJSONObject("dadosEmpresa");
		JSONObject dadosUsuario = corpo.optJSONObject("dadosUsuario");
		String login = Estado.texto(dadosUsuario, "login").trim();
		if (Estado.texto(empresa, "nome").trim().isEmpty() || Estado.texto(empresa, "cpfCnpj").trim().isEmpty()
				|| login.isEmpty() || Estado.texto(dadosUsuario, "senha").isEmpty()) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Preencha nome, CPF/CNPJ, e-mail e senha."));
		}
		if (estado.usuarioPorLogin(login) != null) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Já existe um usuário com este e-mail."));
		}
		JSONObject usuario = new JSONObject();
		usuario.put("codUsuario", estado.novoId());
		usuario.put("nomeUsuario", Estado.texto(dadosUsuario, "nomeUsuario"));
		usuario.put("login", login);
		usuario.put("senha", Estado.texto(dadosUsuario, "senha"));
		usuario.put("email", Estado.texto(dadosUsuario, "email").isEmpty() ? login : Estado.texto(dadosUsuario, "email"));
		usuario.put("telefone", Estado.texto(empresa, "fone1"));
		usuario.put("cpfCnpj", Estado.texto(empresa, "cpfCnpj"));
		estado.getUsuarios().add(usuario);
		JSONObject contratante = new JSONObject();
		contratante.put("idContratanteVistoria", estado.novoId());
		contratante.put("nome", Estado.texto(empresa, "nome"));
		contratante.put("cpfCnpj", Estado.texto(empresa, "cpfCnpj"));
		contratante.put("tipoPessoa", RotasSolicitacao.tipoPessoa(Estado.texto(empresa, "tipoPessoa")));
		contratante.put("fone1", Estado.texto(empresa, "fone1"));
		contratante.put("vistoriadores", new JSONArray().put(usuario.getInt("codUsuario")));
		contratante.put("configuracoes", new JSONArray());
		estado.getContratantes().add(contratante);
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Cadastro realizado com sucesso. Faça o login."));
	}

	/** Marca um contratante do usuário do token como o padrão dele. */
	private Resposta gravarContratantePadrao(Pedido pedido, Estado estado) throws Exception {
		int id = pedido.json().optInt("idContratanteVistoria");
		for (JSONObject contratante : estado.contratantesDoUsuario(pedido.getCodUsuario())) {
			if (contratante.optInt("idContratanteVistoria") == id) {
				pedido.getUsuario().put("idContratantePadrao", id);
				return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Contratante padrão gravado."));
			}
		}
		return Resposta.json(Resposta.plana(Resposta.ERRO, "Contratante não encontrado para este vistoriador."));
	}

	/** Os convites pendentes do e-mail pedido (ou do usuário do token). */
	private Resposta pesquisaConvites(Pedido pedido, Estado estado) throws Exception {
		String loginEmail = Estado.texto(pedido.json(), "loginEmail");
		List<JSONObject> pendentes = loginEmail.isEmpty() ? convitesPendentes(estado, pedido.getUsuario()) : convitesPendentes(estado, loginEmail);
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("dadosConvitesVistoriador", convites(estado, pendentes)));
	}

	/** Sucesso se há convite pendente para o e-mail. */
	private Resposta verificarConvite(Pedido pedido, Estado estado) throws Exception {
		String loginEmail = Estado.texto(pedido.json(), "loginEmail");
		if (convitesPendentes(estado, loginEmail).isEmpty()) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Não foi encontrado convite para este e-mail."));
		}
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, "Convite encontrado."));
	}

	/** Aceita (o contratante passa a ser do usuário) ou recusa um convite pendente do usuário. */
	private Resposta responderConvite(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		JSONObject convite = null;
		for (JSONObject pendente : convitesPendentes(estado, pedido.getUsuario())) {
			if (pendente.optInt("idConviteVistoriador") == corpo.optInt("idConviteVistoriador")) {
				convite = pendente;
			}
		}
		if (convite == null || (corpo.has("idContratante") && corpo.optInt("idContratante") != convite.optInt("idContratanteVistoria"))) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Convite Inválido."));
		}
		if (!corpo.optBoolean("aceitouConvite")) {
			convite.put("situacao", "RECUSADO");
			return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Convite recusado."));
		}
		convite.put("situacao", "ACEITO");
		JSONObject contratante = estado.contratante(convite.optInt("idContratanteVistoria"));
		if (!estado.contratantesDoUsuario(pedido.getCodUsuario()).contains(contratante)) {
			if (contratante.optJSONArray("vistoriadores") == null) {
				contratante.put("vistoriadores", new JSONArray());
			}
			contratante.getJSONArray("vistoriadores").put(pedido.getCodUsuario());
		}
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Convite aceito."));
	}

	private static List<JSONObject> convitesPendentes(Estado estado, JSONObject usuario) {
		List<JSONObject> lista = convitesPendentes(estado, Estado.texto(usuario, "login"));
		for (JSONObject convite : convitesPendentes(estado, Estado.texto(usuario, "email"))) {
			if (!lista.contains(convite)) {
				lista.add(convite);
			}
		}
		return lista;
	}

	private static List<JSONObject> convitesPendentes(Estado estado, String loginEmail) {
		List<JSONObject> lista = new ArrayList<JSONObject>();
		for (JSONObject convite : estado.getConvites()) {
			if (!loginEmail.trim().isEmpty() && loginEmail.trim().equalsIgnoreCase(Estado.texto(convite, "loginEmail"))
					&& PENDENTE.equals(convite.optString("situacao", PENDENTE))) {
				lista.add(convite);
			}
		}
		return lista;
	}

	/** Os convites como o app lê: {"idConviteVistoriador","loginEmail","dadosContratanteVistoria"}. */
	private static JSONArray convites(Estado estado, List<JSONObject> convites) throws JSONException {
		JSONArray lista = new JSONArray();
		for (JSONObject convite : convites) {
			JSONObject contratante = estado.contratante(convite.optInt("idContratanteVistoria"));
			if (contratante == null) {
				continue;
			}
			JSONObject json = new JSONObject();
			json.put("idConviteVistoriador", convite.optInt("idConviteVistoriador"));
			json.put("loginEmail", Estado.texto(convite, "loginEmail"));
			json.put("dadosContratanteVistoria", RotasSolicitacao.contratante(contratante));
			lista.put(json);
		}
		return lista;
	}
}
