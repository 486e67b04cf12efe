// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: o pedido HTTP recebido (rota após "/rest/", parâmetros, cabeçalhos, corpo, usuário
// do token) e a leitura do corpo como JSON, formulário ou multipart de uma parte.
package servidor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido recebido pelo servidor substituto.
 */
public class Pedido {

	private final String metodo;
	private final String rota;
	private final String consulta;
	private final String tipoConteudo;
	private final String autorizacao;
	private final byte[] corpo;
	private JSONObject usuario;

	/**
	 * @param rota o caminho depois de "/rest/", sem o "v2/" (ex.: "usuario/login",
	 *        "api/v3/vistorias/consultarVistorias")
	 */
	public Pedido(String metodo, String rota, String consulta, String tipoConteudo, String autorizacao, byte[] corpo) {
		this.metodo = metodo;
		this.rota = rota;
		this.consulta = consulta;
		this.tipoConteudo = tipoConteudo;
		this.autorizacao = autorizacao;
		this.corpo = corpo;
	}

	public String getMetodo() {
		return metodo;
	}

	public String getRota() {
		return rota;
	}

	public String getAutorizacao() {
		return autorizacao;
	}

	public byte[] getCorpo() {
		return corpo;
	}

	/** Usuário dono do token do cabeçalho Authorization (null sem token válido). */
	public JSONObject getUsuario() {
		return usuario;
	}

	public void setUsuario(JSONObject usuario) {
		this.usuario = usuario;
	}

	/** Código do usuário do token (0 sem usuário). */
	public int getCodUsuario() {
		return usuario == null ? 0 : usuario.optInt("codUsuario");
	}

	/** Os argumentos depois do prefixo, separados por vírgula: "salvar/12,345" → ["12","345"]. */
	public String[] argumentos(String prefixo) {
		return rota.substring(prefixo.length()).split(",", -1);
	}

	/** O corpo como objeto JSON ({} quando vazio). */
	public JSONObject json() throws JSONException {
		String texto = new String(corpo, StandardCharsets.UTF_8).trim();
		return texto.isEmpty() ? new JSONObject() : new JSONObject(texto);
	}

	/** O corpo como formulário (login=..&senha=..); aceita também um corpo JSON. */
	public Map<String, String> formulario() throws JSONException, UnsupportedEncodingException {
		Map<String, String> campos = new HashMap<String, String>();
		String texto = new String(corpo, StandardCharsets.UTF_8).trim();
		if (texto.startsWith("{")) {
			JSONObject json = new JSONObject(texto);
			for (java.util.Iterator<String> it = json.keys(); it.hasNext();) {
				String chave = it.next();
				campos.put(chave, json.isNull(chave) ? null : json.getString(chave));
			}
			return campos;
		}
		for (String par : texto.split("&")) {
			if (par.isEmpty()) {
				continue;
			}
			int igual = par.indexOf('=');
			String chave = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			campos.put(URLDecoder.decode(chave, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
		}
		return campos;
	}

	/** Os valores de um parâmetro da query (?keys=a&keys=b), na ordem. */
	public List<String> parametros(String nome) throws UnsupportedEncodingException {
		List<String> valores = new ArrayList<String>();
		if (consulta == null) {
			return valores;
		}
		for (String par : consulta.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0 && URLDecoder.decode(par.substring(0, igual), "UTF-8").equals(nome)) {
				valores.add(URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
			}
		}
		return valores;
	}

	/**
	 * A única parte do multipart que o app envia: o cabeçalho da parte vai até a primeira linha em
	 * branco, os bytes vão até o último "\r\n--boundary". Null se o corpo não tiver a fronteira.
	 */
	public Parte parte() {
		String fronteira = "*****";
		if (tipoConteudo != null && tipoConteudo.contains("boundary=")) {
			fronteira = tipoConteudo.substring(tipoConteudo.indexOf("boundary=") + 9).trim();
			if (fronteira.startsWith("\"") && fronteira.endsWith("\"") && fronteira.length() > 1) {
				fronteira = fronteira.substring(1, fronteira.length() - 1);
			}
		}
		byte[] inicio = ("--" + fronteira).getBytes(StandardCharsets.ISO_8859_1);
		int i = indice(corpo, inicio, 0);
		if (i < 0) {
			return null;
		}
		int fimCabecalho = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
		if (fimCabecalho < 0) {
			return null;
		}
		String cabecalho = new String(corpo, i + inicio.length, fimCabecalho - i - inicio.length, StandardCharsets.ISO_8859_1);
		int dados = fimCabecalho + 4;
		int fim = ultimoIndice(corpo, ("\r\n--" + fronteira).getBytes(StandardCharsets.ISO_8859_1));
		if (fim < dados) {
			fim = corpo.length;
		}
		return new Parte(valor(cabecalho, "name"), valor(cabecalho, "filename"), Arrays.copyOfRange(corpo, dados, fim));
	}

	private static String valor(String cabecalho, String nome) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + nome + "=\"([^\"]*)\"").matcher(cabecalho);
		return m.find() ? m.group(1) : null;
	}

	private static int indice(byte[] dados, byte[] procura, int de) {
		for (int i = de; i <= dados.length - procura.length; i++) {
			if (igual(dados, procura, i)) {
				return i;
			}
		}
		return -1;
	}

	private static int ultimoIndice(byte[] dados, byte[] procura) {
		for (int i = dados.length - procura.length; i >= 0; i--) {
			if (igual(dados, procura, i)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean igual(byte[] dados, byte[] procura, int em) {
		for (int j = 0; j < procura.length; j++) {
			if (dados[em + j] != procura[j]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uma parte de multipart/form-data: nome do campo, nome do arquivo e bytes.
	 */
	public static class Parte {
		private final String nome;
		private final String nomeArquivo;
		private final byte[] bytes;

		public Parte(String nome, String nomeArquivo, byte[] bytes) {
			this.nome = nome;
			this.nomeArquivo = nomeArquivo;
			this.bytes = bytes;
		}

		public String getNome() {
			return nome;
		}

		public String getNomeArquivo() {
			return nomeArquivo;
		}

		public byte[] getBytes() {
			return bytes;
		}
	}
}
