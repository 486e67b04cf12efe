// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: o estado em memória (usuários, contratantes e configurações, convites,
// solicitações, vistorias e bytes dos arquivos, leads, códigos de senha, exceções, backups, tokens
// de push, modelos FIPE), carregado do arquivo de dados editável (stubs/dados.json).
package servidor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Estado do servidor substituto. As listas guardam objetos JSON com os campos do arquivo de dados;
 * os testes podem lê-las e alterá-las diretamente.
 */
public class Estado {

	/** Formato das datas guardadas nas vistorias. */
	public static final String FORMATO_DATA = "yyyy-MM-dd HH:mm:ss";

	private final List<JSONObject> usuarios = new ArrayList<JSONObject>();
	private final List<JSONObject> contratantes = new ArrayList<JSONObject>();
	private final List<JSONObject> convites = new ArrayList<JSONObject>();
	private final List<JSONObject> solicitacoes = new ArrayList<JSONObject>();
	private final List<JSONObject> vistorias = new ArrayList<JSONObject>();
	private final List<JSONObject> leads = new ArrayList<JSONObject>();
	private final List<JSONObject> excecoes = new ArrayList<JSONObject>();
	private final List<JSONObject> backups = new ArrayList<JSONObject>();
	private final List<JSONObject> tokensPush = new ArrayList<JSONObject>();
	private final List<String[]> modelosFipe = new ArrayList<String[]>();
	private final Map<String, String> codigosSenha = new HashMap<String, String>();
	private final Map<Integer, byte[]> arquivos = new HashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> fotosModelo = new HashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> bytesBackups = new HashMap<Integer, byte[]>();
	private String dataUltimaFipe;
	private int proximoId;
	private int proximaVistoria;
	private int proximoArquivo;

	/**
	 * Descarta tudo e lê de novo o arquivo de dados (e os arquivos que ele cita, na mesma pasta).
	 */
	public synchronized void carregar(File arquivoDados) throws IOException, JSONException {
		usuarios.clear();
		contratantes.clear();
		convites.clear();
		solicitacoes.clear();
		vistorias.clear();
		leads.clear();
		excecoes.clear();
		backups.clear();
		tokensPush.clear();
		modelosFipe.clear();
		codigosSenha.clear();
		arquivos.clear();
		fotosModelo.clear();
		bytesBackups.clear();
		proximoId = 0;
		proximaVistoria = 0;
		proximoArquivo = 0;

		File pasta = arquivoDados.getAbsoluteFile().getParentFile();
		JSONObject dados = new JSONObject(new String(Files.readAllBytes(arquivoDados.toPath()), StandardCharsets.UTF_8));
		usuarios.addAll(lista(dados.optJSONArray("usuarios")));
		contratantes.addAll(lista(dados.optJSONArray("contratantes")));
		convites.addAll(lista(dados.optJSONArray("convites")));
		solicitacoes.addAll(lista(dados.optJSONArray("solicitacoes")));
		vistorias.addAll(lista(dados.optJSONArray("vistorias")));

		for (JSONObject usuario : usuarios) {
			anotarId(usuario.optInt("codUsuario"));
		}
		for (JSONObject contratante : contratantes) {
			anotarId(contratante.optInt("idContratanteVistoria"));
			for (JSONObject configuracao : lista(contratante.optJSONArray("configuracoes"))) {
				anotarId(configuracao.optInt("idConfiguracaoVistoria"));
				for (JSONObject foto : lista(configuracao.optJSONArray("fotos"))) {
					anotarId(foto.optInt("idConfiguracaoFoto"));
					if (foto.optBoolean("possuiModelo") && !texto(foto, "arquivoModelo").isEmpty()) {
						fotosModelo.put(foto.optInt("idConfiguracaoFoto"), Files.readAllBytes(new File(pasta, foto.optString("arquivoModelo")).toPath()));
					}
				}
			}
		}
		for (JSONObject convite : convites) {
			anotarId(convite.optInt("idConviteVistoriador"));
		}
		for (JSONObject solicitacao : solicitacoes) {
			anotarId(solicitacao.optInt("idSolicitacaoVistoria"));
		}
		for (JSONObject vistoria : vistorias) {
			proximaVistoria = Math.max(proximaVistoria, vistoria.optInt("codVistoria"));
			// Datas relativas: a vistoria começou "diasAtras" dias antes de hoje, às 10h, e levou 25 min.
			if (vistoria.has("diasAtras") && !vistoria.has("dataInicialVistoria")) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, -vistoria.optInt("diasAtras"));
				c.set(Calendar.HOUR_OF_DAY, 10);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				vistoria.put("dataInicialVistoria", formatar(c.getTime(), FORMATO_DATA));
				c.add(Calendar.MINUTE, 25);
				vistoria.put("dataFinalVistoria", formatar(c.getTime(), FORMATO_DATA));
			}
			if (!vistoria.has("fotosRefazer")) {
				vistoria.put("fotosRefazer", new JSONArray());
			}
			for (JSONObject arquivo : lista(vistoria.optJSONArray("arquivos"))) {
				proximoArquivo = Math.max(proximoArquivo, arquivo.optInt("codArquivoVistoria"));
				if (!arquivo.has("dataInclusao")) {
					arquivo.put("dataInclusao", vistoria.optString("dataFinalVistoria"));
				}
				if (!texto(arquivo, "arquivoLocal").isEmpty()) {
					byte[] bytes = Files.readAllBytes(new File(pasta, arquivo.optString("arquivoLocal")).toPath());
					arquivos.put(arquivo.optInt("codArquivoVistoria"), bytes);
					arquivo.put("tamanho", bytes.length);
				}
			}
		}

		String csv = dados.optString("arquivoModelosFipe", "modelos-fipe.csv");
		List<String> linhas = Files.readAllLines(new File(pasta, csv).toPath(), StandardCharsets.UTF_8);
		dataUltimaFipe = null;
		for (int i = 1; i < linhas.size(); i++) {
			String[] campos = linhas.get(i).split(",");
			if (campos.length >= 9) {
				modelosFipe.add(campos);
				if (dataUltimaFipe == null || campos[0].compareTo(dataUltimaFipe) > 0) {
					dataUltimaFipe = campos[0];
				}
			}
		}
		if (!dados.isNull("dataUltimaFipe")) {
			dataUltimaFipe = dados.getString("dataUltimaFipe");
		}
	}

	private void anotarId(int id) {
		if (id > proximoId) {
			proximoId = id;
		}
	}

	/** Um id novo (usuário, contratante, backup), maior que os ids do arquivo de dados e os já dados. */
	public synchronized int novoId() {
		return ++proximoId;
	}

	/** Um codVistoria novo (a partir de 9001 se o arquivo de dados não tiver vistorias). */
	public synchronized int novoCodVistoria() {
		proximaVistoria = Math.max(proximaVistoria, 9000);
		return ++proximaVistoria;
	}

	/** Um codArquivoVistoria novo (a partir de 70001 se o arquivo de dados não tiver arquivos). */
	public synchronized int novoCodArquivo() {
		proximoArquivo = Math.max(proximoArquivo, 70000);
		return ++proximoArquivo;
	}

	// ---- Listas e mapas (vivos: os testes podem ler e alterar) ----

	public List<JSONObject> getUsuarios() {
		return usuarios;
	}

	public List<JSONObject> getContratantes() {
		return contratantes;
	}

	public List<JSONObject> getConvites() {
		return convites;
	}

	public List<JSONObject> getSolicitacoes() {
		return solicitacoes;
	}

	/** As vistorias recebidas (também o histórico dos usuários). */
	public List<JSONObject> getVistorias() {
		return vistorias;
	}

	/** Bytes recebidos por codArquivoVistoria. */
	public Map<Integer, byte[]> getArquivos() {
		return arquivos;
	}

	/** Bytes da foto de exemplo por idConfiguracaoFoto. */
	public Map<Integer, byte[]> getFotosModelo() {
		return fotosModelo;
	}

	public List<JSONObject> getLeads() {
		return leads;
	}

	/** Códigos de troca de senha por e-mail (em minúsculas). */
	public Map<String, String> getCodigosSenha() {
		return codigosSenha;
	}

	public List<JSONObject> getExcecoes() {
		return excecoes;
	}

	/** Backups recebidos (id, tipo, argumentos da URL, parte, nomeArquivo, tamanho). */
	public List<JSONObject> getBackups() {
		return backups;
	}

	/** Bytes dos backups por id. */
	public Map<Integer, byte[]> getBytesBackups() {
		return bytesBackups;
	}

	/** Tokens de push recebidos (codUsuario, token, plataforma, data). */
	public List<JSONObject> getTokensPush() {
		return tokensPush;
	}

	/** Linhas do CSV FIPE: mesReferencia, ano, codigoFipe, combustivel, marca, modeloCompleto, modeloReduzido, modeloVersao, tipo. */
	public List<String[]> getModelosFipe() {
		return modelosFipe;
	}

	/** Mês (yyyyMM) da última tabela FIPE. */
	public String getDataUltimaFipe() {
		return dataUltimaFipe;
	}

	// ---- Buscas ----

	public JSONObject usuario(int codUsuario) {
		return primeiro(usuarios, "codUsuario", codUsuario);
	}

	/** Usuário pelo login ou e-mail, sem diferenciar maiúsculas. */
	public JSONObject usuarioPorLogin(String loginOuEmail) {
		if (loginOuEmail == null) {
			return null;
		}
		for (JSONObject usuario : usuarios) {
			if (loginOuEmail.trim().equalsIgnoreCase(usuario.optString("login")) || loginOuEmail.trim().equalsIgnoreCase(usuario.optString("email"))) {
				return usuario;
			}
		}
		return null;
	}

	/**
	 * Usuário do valor do cabeçalho Authorization: o tokenLogin do usuário, ou a chave
	 * (tokenVistoria) de uma vistoria por código, que vale pelo usuário responsável dela.
	 */
	public JSONObject usuarioPorToken(String autorizacao) {
		if (autorizacao == null) {
			return null;
		}
		String token = autorizacao.trim();
		if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
			token = token.substring(7).trim();
		}
		if (token.isEmpty()) {
			return null;
		}
		for (JSONObject usuario : usuarios) {
			if (token.equals(texto(usuario, "tokenLogin"))) {
				return usuario;
			}
		}
		for (JSONObject solicitacao : solicitacoes) {
			if (token.equals(texto(solicitacao, "tokenVistoria"))) {
				return usuario(solicitacao.optInt("codUsuario"));
			}
		}
		return null;
	}

	/** Dá ao usuário um tokenLogin, se ele ainda não tiver um, e o devolve. */
	public String tokenLogin(JSONObject usuario) throws JSONException {
		if (texto(usuario, "tokenLogin").isEmpty()) {
			usuario.put("tokenLogin", UUID.randomUUID().toString());
		}
		return usuario.getString("tokenLogin");
	}

	public JSONObject contratante(int idContratanteVistoria) {
		return primeiro(contratantes, "idContratanteVistoria", idContratanteVistoria);
	}

	/** Contratantes que têm o usuário entre os vistoriadores. */
	public List<JSONObject> contratantesDoUsuario(int codUsuario) {
		List<JSONObject> lista = new ArrayList<JSONObject>();
		for (JSONObject contratante : contratantes) {
			JSONArray vistoriadores = contratante.optJSONArray("vistoriadores");
			for (int i = 0; vistoriadores != null && i < vistoriadores.length(); i++) {
				if (vistoriadores.optInt(i) == codUsuario) {
					lista.add(contratante);
					break;
				}
			}
		}
		return lista;
	}

	public JSONObject configuracao(int idConfiguracaoVistoria) {
		for (JSONObject contratante : contratantes) {
			JSONObject configuracao = primeiro(lista(contratante.optJSONArray("configuracoes")), "idConfiguracaoVistoria", idConfiguracaoVistoria);
			if (configuracao != null) {
				return configuracao;
			}
		}
		return null;
	}

	/** A configuração de foto (item de "fotos" de uma configuração) pelo id. */
	public JSONObject configuracaoFoto(int idConfiguracaoFoto) {
		for (JSONObject contratante : contratantes) {
			for (JSONObject configuracao : lista(contratante.optJSONArray("configuracoes"))) {
				JSONObject foto = primeiro(lista(configuracao.optJSONArray("fotos")), "idConfiguracaoFoto", idConfiguracaoFoto);
				if (foto != null) {
					return foto;
				}
			}
		}
		return null;
	}

	public JSONObject solicitacao(int idSolicitacaoVistoria) {
		return primeiro(solicitacoes, "idSolicitacaoVistoria", idSolicitacaoVistoria);
	}

	/** Solicitação pelo código da vistoria avulsa (comparando só os dígitos). */
	public JSONObject solicitacaoPorCodigo(String codigo) {
		String digitos = codigo == null ? "" : codigo.replaceAll("\\D", "");
		for (JSONObject solicitacao : solicitacoes) {
			String seu = texto(solicitacao, "codigoVistoriaAvulsa").replaceAll("\\D", "");
			if (!digitos.isEmpty() && digitos.equals(seu)) {
				return solicitacao;
			}
		}
		return null;
	}

	/** Solicitação pela chave (tokenVistoria) da vistoria por código. */
	public JSONObject solicitacaoPorChave(String chave) {
		for (JSONObject solicitacao : solicitacoes) {
			if (chave != null && !chave.isEmpty() && chave.equals(texto(solicitacao, "tokenVistoria"))) {
				return solicitacao;
			}
		}
		return null;
	}

	public JSONObject vistoria(int codVistoria) {
		return primeiro(vistorias, "codVistoria", codVistoria);
	}

	public JSONObject vistoriaDaSolicitacao(int idSolicitacaoVistoria) {
		return primeiro(vistorias, "codSolicitacaoVistoria", idSolicitacaoVistoria);
	}

	public List<JSONObject> vistoriasDoUsuario(int codUsuario) {
		List<JSONObject> lista = new ArrayList<JSONObject>();
		for (JSONObject vistoria : vistorias) {
			if (vistoria.optInt("codUsuario") == codUsuario) {
				lista.add(vistoria);
			}
		}
		return lista;
	}

	/** A vistoria que tem o arquivo de id codArquivoVistoria (null se nenhuma). */
	public JSONObject vistoriaDoArquivo(int codArquivoVistoria) {
		for (JSONObject vistoria : vistorias) {
			if (primeiro(lista(vistoria.optJSONArray("arquivos")), "codArquivoVistoria", codArquivoVistoria) != null) {
				return vistoria;
			}
		}
		return null;
	}

	/** O arquivo (item de "arquivos" de uma vistoria) pelo id. */
	public JSONObject arquivo(int codArquivoVistoria) {
		JSONObject vistoria = vistoriaDoArquivo(codArquivoVistoria);
		return vistoria == null ? null : primeiro(lista(vistoria.optJSONArray("arquivos")), "codArquivoVistoria", codArquivoVistoria);
	}

	/**
	 * Devolve a vistoria ao vistoriador pedindo que refaça as fotos dadas (situação
	 * VISTORIA_RETORNADA em consultarVistorias).
	 */
	public synchronized void retornarVistoria(int codVistoria, String motivo, int... idsConfiguracaoFoto) throws JSONException {
		JSONArray fotos = new JSONArray();
		for (int id : idsConfiguracaoFoto) {
			fotos.put(new JSONObject().put("idConfiguracaoFoto", id).put("motivo", motivo));
		}
		vistoria(codVistoria).put("fotosRefazer", fotos);
	}

	// ---- Utilidades ----

	/** Os objetos de um JSONArray (lista vazia para null). */
	public static List<JSONObject> lista(JSONArray array) {
		List<JSONObject> lista = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject objeto = array.optJSONObject(i);
			if (objeto != null) {
				lista.add(objeto);
			}
		}
		return lista;
	}

	private static JSONObject primeiro(List<JSONObject> lista, String chave, int valor) {
		for (JSONObject objeto : lista) {
			if (objeto.has(chave) && objeto.optInt(chave) == valor) {
				return objeto;
			}
		}
		return null;
	}

	/** O texto da chave; "" quando ausente ou null (optString daria "null"). */
	public static String texto(JSONObject objeto, String chave) {
		return objeto == null || objeto.isNull(chave) ? "" : objeto.optString(chave);
	}

	/** MD5 em hexadecimal minúsculo. */
	public static String md5(byte[] bytes) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String formatar(Date data, String formato) {
		return new SimpleDateFormat(formato, Locale.ROOT).format(data);
	}

	/** A data no formato dado, ou null se vazia ou inválida. */
	public static Date data(String texto, String formato) {
		try {
			return texto == null || texto.isEmpty() ? null : new SimpleDateFormat(formato, Locale.ROOT).parse(texto);
		} catch (ParseException e) {
			return null;
		}
	}
}
