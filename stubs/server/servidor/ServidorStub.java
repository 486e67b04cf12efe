// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: sobe o HttpServer do JDK em 127.0.0.1, carrega o estado do arquivo de dados
// (propriedade "stub.dados", padrão stubs/dados.json), confere o token do cabeçalho Authorization
// e entrega cada pedido "<contexto>/rest/v2/..." ou "<contexto>/rest/api/v3/..." às rotas.
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Substituto do backend do app: guarda o estado em memória e calcula cada resposta a partir dele e
 * do que o app enviou.
 */
public class ServidorStub {

	/** Uma área de rotas: devolve a resposta, ou null se a rota não for dela. */
	public interface Rotas {
		Resposta tratar(Pedido pedido, Estado estado) throws Exception;
	}

	/** Rotas que o app chama sem usuário logado (ou sem token); as outras exigem o token. */
	private static final List<String> ROTAS_PUBLICAS = Arrays.asList(
			"status/server", "usuario/login", "usuario/esqueciSenha", "usuario/salvarSenha",
			"leads/cadastrarLead", "contratante/cadastro", "conviteVistoriador/verificarConvite",
			"erro/enviarExcecao", "api/v3/vistorias/consultarVistorias");

	private final HttpServer servidor;
	private final ExecutorService executor;
	private final File arquivoDados;
	private final Estado estado = new Estado();
	private final List<Rotas> rotas = Arrays.<Rotas>asList(new RotasUsuario(), new RotasContratante(),
			new RotasSolicitacao(), new RotasVistoria(), new RotasArquivo(), new RotasFipe());

	private ServidorStub(int porta) throws Exception {
		arquivoDados = new File(System.getProperty("stub.dados", "stubs/dados.json"));
		estado.carregar(arquivoDados);
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), porta), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "servidor-stub");
				t.setDaemon(true);
				return t;
			}
		});
		servidor.setExecutor(executor);
		servidor.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange troca) throws IOException {
				atender(troca);
			}
		});
		servidor.start();
	}

	/**
	 * Sobe o servidor em 127.0.0.1 na porta dada (0 = uma porta livre), com o estado do arquivo de
	 * dados.
	 */
	public static ServidorStub iniciar(int porta) {
		try {
			return new ServidorStub(porta);
		} catch (Exception e) {
			throw new IllegalStateException("Não foi possível iniciar o servidor substituto", e);
		}
	}

	/** A URL base que o app usa (setting "visto.servidor.url"). */
	public String getUrlBase() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/servico";
	}

	/** O estado em memória. */
	public Estado getEstado() {
		return estado;
	}

	/** Lê de novo o arquivo de dados, descartando o que mudou. */
	public void reiniciar() {
		try {
			synchronized (estado) {
				estado.carregar(arquivoDados);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Não foi possível ler " + arquivoDados, e);
		}
	}

	public void parar() {
		servidor.stop(0);
		executor.shutdownNow();
	}

	/** Porta em args[0] (padrão 8089); mostra a URL base e fica no ar. */
	public static void main(String[] args) throws Exception {
		ServidorStub stub = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Servidor substituto em " + stub.getUrlBase());
		Thread.currentThread().join();
	}

	private void atender(HttpExchange troca) throws IOException {
		Resposta resposta;
		String caminho = troca.getRequestURI().getPath();
		try {
			byte[] corpo = ler(troca.getRequestBody());
			int rest = caminho.indexOf("/rest/");
			if (rest < 0) {
				resposta = Resposta.erroHttp(404, "Serviço não encontrado: " + caminho);
			} else {
				String rota = caminho.substring(rest + 6);
				if (rota.startsWith("v2/")) {
					rota = rota.substring(3);
				}
				Pedido pedido = new Pedido(troca.getRequestMethod(), rota, troca.getRequestURI().getRawQuery(),
						troca.getRequestHeaders().getFirst("Content-Type"),
						troca.getRequestHeaders().getFirst("Authorization"), corpo);
				synchronized (estado) {
					pedido.setUsuario(estado.usuarioPorToken(pedido.getAutorizacao()));
					if (pedido.getUsuario() == null && !publica(rota)) {
						resposta = Resposta.erroHttp(401, "Token de acesso ausente ou inválido.");
					} else {
						resposta = null;
						for (Rotas area : rotas) {
							resposta = area.tratar(pedido, estado);
							if (resposta != null) {
								break;
							}
						}
						if (resposta == null) {
							resposta = Resposta.erroHttp(404, "Serviço não encontrado: " + caminho);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resposta = Resposta.erroHttp(500, "Erro no servidor: " + e);
		}
		System.out.println("[servidor] " + troca.getRequestMethod() + " " + caminho + " -> " + resposta.getCodigoHttp());
		troca.getResponseHeaders().set("Content-Type", resposta.getTipo());
		byte[] bytes = resposta.getCorpo();
		troca.sendResponseHeaders(resposta.getCodigoHttp(), bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream saida = troca.getResponseBody();
			saida.write(bytes);
			saida.close();
		}
		troca.close();
	}

	private static boolean publica(String rota) {
		// backupSolicitacaoVistoria: o histórico da vistoria por código envia sem usuário logado
		return ROTAS_PUBLICAS.contains(rota) || rota.startsWith("vistoria/arquivo/backupCodigo/")
				|| rota.startsWith("vistoria/arquivo/backupSolicitacaoVistoria/");
	}

	private static byte[] ler(InputStream entrada) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = entrada.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		entrada.close();
		return bytes.toByteArray();
	}
}
