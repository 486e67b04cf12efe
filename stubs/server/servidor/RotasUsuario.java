// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: rotas de usuário e diversas — status/server (relógio), usuario/login,
// usuario/esqueciSenha, usuario/salvarSenha, usuario/cadastro (GET), usuario/cadastro/salvar,
// usuario/salvarToken, leads/cadastrarLead e erro/enviarExcecao.
package servidor;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Rotas de usuário, senha, token de push, leads, exceções e relógio.
 */
public class RotasUsuario implements ServidorStub.Rotas {

	private final Random sorteio = new Random();

	@Override
	public Resposta tratar(Pedido pedido, Estado estado) throws Exception {
		String rota = pedido.getRota();
		if (rota.equals("status/server")) {
			return Resposta.json(new JSONObject().put("data", Estado.formatar(new Date(), "yyyyMMddHHmmss")));
		} else if (rota.equals("usuario/login")) {
			return login(pedido, estado);
		} else if (rota.equals("usuario/esqueciSenha")) {
			return esqueciSenha(pedido, estado);
		} else if (rota.equals("usuario/salvarSenha")) {
			return salvarSenha(pedido, estado);
		} else if (rota.equals("usuario/cadastro")) {
			return cadastro(pedido);
		} else if (rota.equals("usuario/cadastro/salvar")) {
			return salvarCadastro(pedido, estado);
		} else if (rota.equals("usuario/salvarToken")) {
			return salvarToken(pedido, estado);
		} else if (rota.equals("leads/cadastrarLead")) {
			return cadastrarLead(pedido, estado);
		} else if (rota.equals("erro/enviarExcecao")) {
			return enviarExcecao(pedido, estado);
		}
		return null;
	}

	/**
	 * Confere login e senha (a senha pode vir pura ou em MD5, como o app a guarda) e devolve os
	 * dados do usuário com o tokenLogin que as chamadas seguintes levam no Authorization.
	 */
	private Resposta login(Pedido pedido, Estado estado) throws Exception {
		Map<String, String> campos = pedido.formulario();
		JSONObject usuario = estado.usuarioPorLogin(campos.get("login"));
		if (usuario == null || !senhaConfere(usuario.optString("senha"), campos.get("senha"))) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Usuário e/ou senha inválidos."));
		}
		JSONObject dados = new JSONObject();
		dados.put("codUsuario", usuario.getInt("codUsuario"));
		dados.put("nomeUsuario", usuario.optString("nomeUsuario"));
		dados.put("login", usuario.optString("login"));
		dados.put("email", usuario.optString("email"));
		dados.put("dataLogin", Estado.formatar(new Date(), "dd/MM/yyyy HH:mm:ss"));
		dados.put("token", usuario.isNull("token") ? JSONObject.NULL : usuario.optString("token"));
		dados.put("tokenLogin", estado.tokenLogin(usuario));
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("dadosUsuario", dados));
	}

	/** A senha enviada confere com a guardada, pura, em MD5 ou em MD5 do MD5. */
	static boolean senhaConfere(String guardada, String enviada) {
		if (enviada == null || enviada.isEmpty()) {
			return false;
		}
		String candidata = guardada;
		for (int i = 0; i < 3; i++) {
			if (i == 0 ? enviada.equals(candidata) : enviada.equalsIgnoreCase(candidata)) {
				return true;
			}
			candidata = Estado.md5(candidata.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		return false;
	}

	/** Gera um código de troca de senha para um e-mail cadastrado e o "envia" no log. */
	private Resposta esqueciSenha(Pedido pedido, Estado estado) throws Exception {
		String email = Estado.texto(pedido.json(), "email").trim();
		if (email.isEmpty()) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Informe o e-mail."));
		}
		JSONObject usuario = estado.usuarioPorLogin(email);
		if (usuario == null) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "E-mail não cadastrado."));
		}
		String codigo = String.format(Locale.ROOT, "%06d", sorteio.nextInt(1000000));
		estado.getCodigosSenha().put(email.toLowerCase(), codigo);
		System.out.println("[servidor] E-mail para " + usuario.optString("email") + " - Assunto: Troca de senha - "
				+ "Seu código para cadastrar uma nova senha é " + codigo);
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Enviamos um código para o seu e-mail."));
	}

	/** Confere o código enviado ao e-mail e grava a nova senha. */
	private Resposta salvarSenha(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		String email = Estado.texto(corpo, "email").trim();
		String codigo = Estado.texto(corpo, "codigo").trim();
		String senha = Estado.texto(corpo, "senha");
		JSONObject usuario = estado.usuarioPorLogin(email);
		String esperado = estado.getCodigosSenha().get(email.toLowerCase());
		if (usuario == null || esperado == null || !esperado.equals(codigo)) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Código inválido."));
		}
		if (senha.isEmpty()) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Informe a nova senha."));
		}
		if (!senha.equals(Estado.texto(corpo, "confirmacaoSenha"))) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "A senha e a confirmação não conferem."));
		}
		usuario.put("senha", senha);
		estado.getCodigosSenha().remove(email.toLowerCase());
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Senha alterada com sucesso."));
	}

	/** Os dados de cadastro do usuário do token. */
	private Resposta cadastro(Pedido pedido) throws Exception {
		JSONObject usuario = pedido.getUsuario();
		JSONObject dados = new JSONObject();
		dados.put("codUsuario", usuario.getInt("codUsuario"));
		dados.put("nomeUsuario", Estado.texto(usuario, "nomeUsuario"));
		dados.put("login", Estado.texto(usuario, "login"));
		dados.put("email", Estado.texto(usuario, "email"));
		dados.put("telefone", Estado.texto(usuario, "telefone"));
		dados.put("cpfCnpj", Estado.texto(usuario, "cpfCnpj"));
		dados.put("tokenLogin", Estado.texto(usuario, "tokenLogin"));
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, null).put("dadosUsuario", dados));
	}

	/** Grava nome, e-mail (se bem formado), telefone e CPF/CNPJ do usuário do token. */
	private Resposta salvarCadastro(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		JSONObject usuario = pedido.getUsuario();
		if (!Estado.texto(corpo, "codUsuario").equals(String.valueOf(pedido.getCodUsuario()))) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Usuário não confere com o login."));
		}
		if (Estado.texto(corpo, "nomeUsuario").trim().isEmpty() || Estado.texto(corpo, "email").trim().isEmpty()) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Informe o nome e o e-mail."));
		}
		if (!Estado.texto(corpo, "email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "E-mail inválido."));
		}
		JSONObject outro = estado.usuarioPorLogin(Estado.texto(corpo, "email"));
		if (outro != null && outro != usuario) {
			return Resposta.json(Resposta.aninhada(Resposta.ERRO, "Este e-mail já é usado por outro usuário."));
		}
		usuario.put("nomeUsuario", Estado.texto(corpo, "nomeUsuario").trim());
		usuario.put("email", Estado.texto(corpo, "email").trim());
		usuario.put("telefone", Estado.texto(corpo, "telefone"));
		usuario.put("cpfCnpj", Estado.texto(corpo, "cpfCnpj"));
		return Resposta.json(Resposta.aninhada(Resposta.SUCESSO, "Cadastro atualizado com sucesso."));
	}

	/** Guarda o token de push do usuário do token. */
	private Resposta salvarToken(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		String token = Estado.texto(corpo, "token");
		if (token.isEmpty()) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Token não informado."));
		}
		pedido.getUsuario().put("token", token);
		estado.getTokensPush().add(new JSONObject().put("codUsuario", pedido.getCodUsuario()).put("token", token)
				.put("plataforma", Estado.texto(corpo, "plataforma")).put("data", Estado.formatar(new Date(), Estado.FORMATO_DATA)));
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Token gravado."));
	}

	/** Guarda o contato de quem quer saber mais; nome, e-mail, empresa e telefone são obrigatórios. */
	private Resposta cadastrarLead(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		String[][] obrigatorios = {{"nomeContato", "o nome do contato"}, {"email", "o e-mail"}, {"nomeEmpresa", "o nome da empresa"}, {"fone1", "o telefone"}};
		for (String[] campo : obrigatorios) {
			if (Estado.texto(corpo, campo[0]).trim().isEmpty()) {
				return Resposta.json(Resposta.plana(Resposta.ERRO, "Informe " + campo[1] + "."));
			}
		}
		corpo.put("data", Estado.formatar(new Date(), Estado.FORMATO_DATA));
		estado.getLeads().add(corpo);
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Cadastro recebido. Em breve entraremos em contato."));
	}

	/** Guarda o relatório de erro enviado pelo app. */
	private Resposta enviarExcecao(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		corpo.put("data", Estado.formatar(new Date(), Estado.FORMATO_DATA));
		corpo.put("codUsuario", pedido.getCodUsuario());
		estado.getExcecoes().add(corpo);
		System.out.println("[servidor] Exceção recebida: " + Estado.texto(corpo, "assunto"));
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, null));
	}
}
