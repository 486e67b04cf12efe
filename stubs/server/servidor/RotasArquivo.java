// Servidor substituto do backend do app (stand-in server, only for tests and the start command).
// Este arquivo: rotas dos arquivos — vistoria/arquivo/dadosArquivo (id de um arquivo),
// vistoria/arquivo/salvar/{id},{bytes} (multipart; guarda os bytes) e os envios de backup
// vistoria/arquivo/backup/..., backupSolicitacaoVistoria/... e backupCodigo/....
package servidor;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rotas de envio de arquivos da vistoria e de backups.
 */
public class RotasArquivo implements ServidorStub.Rotas {

	/** Chave fixa que o app põe no telefone do backup por código. */
	private static final String CHAVE_BACKUP = "@BACKUP_KEY_PLACEHOLDER";

	@Override
	public Resposta tratar(Pedido pedido, Estado estado) throws Exception {
		String rota = pedido.getRota();
		if (rota.equals("vistoria/arquivo/dadosArquivo")) {
			return dadosArquivo(pedido, estado);
		} else if (rota.startsWith("vistoria/arquivo/salvar/")) {
			return salvar(pedido, estado);
		} else if (rota.startsWith("vistoria/arquivo/backup/")) {
			return backup(pedido, estado, "backup", pedido.argumentos("vistoria/arquivo/backup/"));
		} else if (rota.startsWith("vistoria/arquivo/backupSolicitacaoVistoria/")) {
			return backup(pedido, estado, "backupSolicitacaoVistoria", pedido.argumentos("vistoria/arquivo/backupSolicitacaoVistoria/"));
		} else if (rota.startsWith("vistoria/arquivo/backupCodigo/")) {
			String[] argumentos = pedido.argumentos("vistoria/arquivo/backupCodigo/");
			if (!argumentos[0].endsWith(CHAVE_BACKUP)) {
				return Resposta.json(Resposta.plana(Resposta.ERRO, "Chave de backup inválida."));
			}
			argumentos[0] = argumentos[0].substring(0, argumentos[0].length() - CHAVE_BACKUP.length());
			return backup(pedido, estado, "backupCodigo", argumentos);
		}
		return null;
	}

	/** O id do arquivo de nome "nomeArquivo" na vistoria do usuário (registra o arquivo se for novo). */
	private Resposta dadosArquivo(Pedido pedido, Estado estado) throws Exception {
		JSONObject corpo = pedido.json();
		JSONObject vistoria = estado.vistoria(RotasVistoria.numero(Estado.texto(corpo, "codVistoria")));
		String nome = Estado.texto(corpo, "nomeArquivo");
		if (vistoria == null || vistoria.optInt("codUsuario") != pedido.getCodUsuario()) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Vistoria não encontrada."));
		}
		if (nome.isEmpty()) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Nome do arquivo não informado."));
		}
		JSONObject arquivo = RotasVistoria.arquivoPorNome(vistoria, nome);
		if (arquivo == null) {
			arquivo = RotasVistoria.novoArquivo(estado, vistoria, nome);
			RotasVistoria.atualizarSituacao(vistoria);
		}
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, null).put("id", arquivo.getInt("codArquivoVistoria")));
	}

	/**
	 * Guarda os bytes de um arquivo da vistoria; o tamanho da URL tem de ser o recebido. Com
	 * todos os arquivos recebidos a vistoria fica FINALIZADO.
	 */
	private Resposta salvar(Pedido pedido, Estado estado) throws Exception {
		String[] argumentos = pedido.argumentos("vistoria/arquivo/salvar/");
		int id = RotasVistoria.numero(argumentos[0]);
		JSONObject vistoria = estado.vistoriaDoArquivo(id);
		if (vistoria == null || vistoria.optInt("codUsuario") != pedido.getCodUsuario()) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Arquivo não encontrado."));
		}
		Pedido.Parte parte = pedido.parte();
		if (parte == null) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Arquivo não recebido."));
		}
		int informado = argumentos.length > 1 ? RotasVistoria.numero(argumentos[1]) : -1;
		if (parte.getBytes().length != informado) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "O tamanho do arquivo recebido (" + parte.getBytes().length
					+ " bytes) não confere com o informado (" + (argumentos.length > 1 ? argumentos[1] : "") + ")."));
		}
		JSONObject arquivo = estado.arquivo(id);
		estado.getArquivos().put(id, parte.getBytes());
		arquivo.put("recebido", true);
		arquivo.put("tamanho", parte.getBytes().length);
		arquivo.put("dataRecebimento", Estado.formatar(new Date(), Estado.FORMATO_DATA));
		RotasVistoria.atualizarSituacao(vistoria);
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Arquivo recebido."));
	}

	/** Guarda um backup com os argumentos da URL, o nome da parte e o nome do arquivo. */
	private Resposta backup(Pedido pedido, Estado estado, String tipo, String[] argumentos) throws Exception {
		Pedido.Parte parte = pedido.parte();
		if (parte == null || parte.getBytes().length == 0) {
			return Resposta.json(Resposta.plana(Resposta.ERRO, "Arquivo de backup não recebido."));
		}
		int id = estado.novoId();
		JSONObject backup = new JSONObject();
		backup.put("id", id);
		backup.put("tipo", tipo);
		backup.put("argumentos", new JSONArray(java.util.Arrays.asList(argumentos)));
		backup.put("parte", parte.getNome() == null ? JSONObject.NULL : parte.getNome());
		backup.put("nomeArquivo", parte.getNomeArquivo() == null ? JSONObject.NULL : parte.getNomeArquivo());
		backup.put("tamanho", parte.getBytes().length);
		backup.put("codUsuario", pedido.getCodUsuario());
		backup.put("data", Estado.formatar(new Date(), Estado.FORMATO_DATA));
		estado.getBackups().add(backup);
		estado.getBytesBackups().put(id, parte.getBytes());
		return Resposta.json(Resposta.plana(Resposta.SUCESSO, "Backup recebido."));
	}
}
