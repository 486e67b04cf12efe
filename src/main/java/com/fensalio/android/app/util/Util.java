package com.fensalio.android.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;

import com.fensalio.android.app.Constantes;
import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.UsuarioDAO;
import com.fensalio.android.app.formatter.Mask;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.VistoriaVO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Funções de apoio usadas em todo o aplicativo: usuário logado, arquivos das vistorias, mensagens
 * e validações dos campos.
 */
public class Util {

	/**
	 * Nome da pasta, dentro de getFilesDir(), onde ficam as pastas de arquivos de cada solicitação
	 * (<filesDir>/arquivos/<idSolicitacaoVistoriaApp>).
	 */
	private static final String PASTA_ARQUIVOS = "arquivos";

	/**
	 * Primeiro ano-modelo em que o chassi segue o VIN de 17 caracteres.
	 */
	private static final int ANO_INICIO_CHASSI_VIN = 1989;

	/**
	 * Primeiro ano oferecido na lista de anos-modelo.
	 */
	private static final int ANO_INICIO_COMBO = 1985;

	/**
	 * O usuário gravado com logado = 1, ou null quando ninguém está logado.
	 */
	public static Usuario getUsuarioLogado(Context context) {
		UsuarioDAO usuarioDAO = new UsuarioDAO(context);
		try {
			usuarioDAO.openToRead();
			return usuarioDAO.obterUsuarioLogado();
		} finally {
			usuarioDAO.close();
		}
	}

	/**
	 * MD5 em hexadecimal minúsculo do texto em UTF-8.
	 */
	public static String md5(String texto) {
		return DigestUtils.md5Hex(texto.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * True para null ou coleção vazia.
	 */
	public static boolean isEmpty(Collection<?> colecao) {
		return colecao == null || colecao.isEmpty();
	}

	/**
	 * Monta (sem exibir) um alerta com botão OK; quem chama faz o show().
	 */
	public static AlertDialog criarMensagem(String titulo, String mensagem, int icone, Activity activity) {
		return new AlertDialog.Builder(activity).setTitle(titulo).setMessage(mensagem).setIcon(icone)
				.setCancelable(true).setPositiveButton("OK", null).create();
	}

	/**
	 * Exibe um alerta com botão OK.
	 */
	public static void showMessage(Activity activity, String titulo, String mensagem) {
		criarMensagem(titulo, mensagem, android.R.drawable.ic_dialog_alert, activity).show();
	}

	/**
	 * Pasta dos arquivos (fotos, vídeo, assinatura) da solicitação, criada se ainda não existe.
	 */
	public static String getPathArquivos(String idSolicitacaoVistoriaApp) {
		File pasta = new File(MyApplication.getContext().getFilesDir(), PASTA_ARQUIVOS + File.separator + idSolicitacaoVistoriaApp);
		createDirs(pasta.getAbsolutePath());
		return pasta.getAbsolutePath();
	}

	/**
	 * True quando a pasta da solicitação tem um arquivo cujo nome termina com o sufixo, por
	 * exemplo ".mp4" ou "assinatura.png".
	 */
	public static boolean verificarExistenciaArquivo(String idSolicitacaoVistoriaApp, String sufixo) {
		File[] arquivos = new File(getPathArquivos(idSolicitacaoVistoriaApp)).listFiles();
		if (arquivos != null) {
			for (File arquivo : arquivos) {
				if (arquivo.getName().endsWith(sufixo)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Arquivos gravados no aparelho em <pathFiles>/arquivos: uma entrada por pasta de solicitação
	 * que tenha arquivos (código = nome da pasta, data = última alteração da pasta), com os
	 * arquivos agrupados pela extensão em minúsculas ("jpg", "png", "mp4"...). As solicitações
	 * vêm da mais antiga para a mais recente.
	 */
	public static Map<VistoriaVO, Map<String, List<ArquivoVistoriaVO>>> obterGravadosAparelho(String pathFiles) {
		Map<VistoriaVO, Map<String, List<ArquivoVistoriaVO>>> gravados = new TreeMap<VistoriaVO, Map<String, List<ArquivoVistoriaVO>>>();
		File[] pastas = new File(pathFiles, PASTA_ARQUIVOS).listFiles();
		if (pastas == null) {
			return gravados;
		}
		for (File pasta : pastas) {
			File[] arquivos = pasta.listFiles();
			if (!StringUtil.isNumeric(pasta.getName()) || arquivos == null || arquivos.length == 0) {
				continue;
			}
			Integer codSolicitacaoVistoria = Integer.valueOf(pasta.getName());
			Map<String, List<ArquivoVistoriaVO>> porExtensao = new TreeMap<String, List<ArquivoVistoriaVO>>();
			Arrays.sort(arquivos);
			for (File arquivo : arquivos) {
				String extensao = obterExtensao(arquivo.getName());
				extensao = (extensao == null) ? "" : extensao.toLowerCase();
				if (!porExtensao.containsKey(extensao)) {
					porExtensao.put(extensao, new ArrayList<ArquivoVistoriaVO>());
				}
				ArquivoVistoriaVO arquivoVistoriaVO = new ArquivoVistoriaVO(arquivo.getPath(), arquivo.getName());
				arquivoVistoriaVO.setCodSolicitacaoVistoria(codSolicitacaoVistoria);
				porExtensao.get(extensao).add(arquivoVistoriaVO);
			}
			gravados.put(new VistoriaVO(codSolicitacaoVistoria, new Date(pasta.lastModified())), porExtensao);
		}
		return gravados;
	}

	/**
	 * Todos os arquivos da pasta da solicitação, em ordem de nome.
	 */
	public static List<ArquivoVistoriaVO> obterListaArquivoVistoria(Long idSolicitacaoVistoriaApp) {
		List<ArquivoVistoriaVO> lista = new ArrayList<ArquivoVistoriaVO>();
		File[] arquivos = new File(getPathArquivos(idSolicitacaoVistoriaApp.toString())).listFiles();
		if (arquivos != null) {
			Arrays.sort(arquivos);
			for (File arquivo : arquivos) {
				lista.add(new ArquivoVistoriaVO(arquivo.getPath(), arquivo.getName()));
			}
		}
		return lista;
	}

	/**
	 * Extensão sem o ponto ("/a/3.jpg" dá "jpg"), ou null quando o nome não tem ponto.
	 */
	public static String obterExtensao(String path) {
		String nome = new File(path).getName();
		int ponto = nome.lastIndexOf('.');
		return ponto < 0 ? null : nome.substring(ponto + 1);
	}

	/**
	 * Conteúdo do arquivo como texto UTF-8.
	 */
	public static String getStringFromFile(String path) throws IOException {
		return new String(fileToByteArray(new File(path)), Charset.forName("UTF-8"));
	}

	public static byte[] fileToByteArray(File file) throws IOException {
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream entrada = new DataInputStream(new FileInputStream(file));
		try {
			entrada.readFully(bytes);
		} finally {
			entrada.close();
		}
		return bytes;
	}

	public static void createDirs(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Compacta o banco (visto.db) em <filesDir>/<PATH_ZIP_BK>/visto.zip e devolve o caminho do zip.
	 */
	public static String gerarZipBD() {
		Context context = MyApplication.getContext();
		String pasta = context.getFilesDir().getAbsolutePath() + File.separator + Constantes.PATH_ZIP_BK;
		createDirs(pasta);
		String caminhoZip = pasta + File.separator + "visto.zip";
		ZipUtil.zipFileAtPath(context.getDatabasePath("visto.db").getAbsolutePath(), caminhoZip);
		return caminhoZip;
	}

	/**
	 * Cache externo quando a mídia está montada ou não é removível; senão o cache interno.
	 */
	public static String getCacheDir(Context context) {
		File cacheExterno = context.getExternalCacheDir();
		if (cacheExterno != null && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable())) {
			return cacheExterno.getPath();
		}
		return context.getCacheDir().getPath();
	}

	/**
	 * Pilha completa da exceção, com as causas ("Caused by").
	 */
	public static String getFullExceptionStackTrace(Throwable throwable) {
		StringWriter pilha = new StringWriter();
		throwable.printStackTrace(new PrintWriter(pilha));
		return pilha.toString();
	}

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html);
	}

	/**
	 * Tempo restante do contador como "HH:mm:ss": 3723000 ms dá "01:02:03".
	 */
	public static String formatarMiliSegundosHoraMinuto(long millis) {
		long segundos = millis / 1000;
		return String.format("%02d:%02d:%02d", segundos / 3600, (segundos % 3600) / 60, segundos % 60);
	}

	/**
	 * Placa como gravada pela PlacaMask: maiúsculas, só letras e dígitos ("abc-1234" dá "ABC1234").
	 */
	public static String formatarPlaca(String placa) {
		return StringUtil.getLetrasNumeros(placa.toUpperCase());
	}

	/**
	 * Placa antiga (ABC1234) ou Mercosul (ABC1D23), com as mesmas posições da PlacaMask.
	 */
	public static boolean validarPlaca(String placa) {
		return formatarPlaca(placa).matches("[A-Z]{3}[0-9][0-9A-J][0-9]{2}");
	}

	/**
	 * CPF ou CNPJ, formatado ou não, com dígitos verificadores válidos.
	 */
	public static boolean isCpfCnpjValido(String cpfCnpj) {
		return CpfCnpj.isValidCPF(cpfCnpj) || CpfCnpj.isValidCNPJ(cpfCnpj);
	}

	/**
	 * Tira a máscara (. - / ( )) do CPF/CNPJ.
	 */
	public static String retiraFormatacaoCpfCnpj(String cpfCnpj) {
		return Mask.unmask(cpfCnpj);
	}

	public static boolean validarEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * A partir de ANO_INICIO_CHASSI_VIN o chassi é o VIN: 17 letras e dígitos, sem I, O e Q. Antes
	 * disso aceita de 1 a 17 letras e dígitos.
	 */
	public static boolean validarChassi(String chassi, int anoModelo) {
		String valor = chassi.trim().toUpperCase();
		if (anoModelo < ANO_INICIO_CHASSI_VIN) {
			return valor.matches("[A-Z0-9]{1,17}");
		}
		return valor.matches("[A-HJ-NPR-Z0-9]{17}");
	}

	/**
	 * RENAVAM de 11 dígitos (os antigos, de 9, são completados com zeros à esquerda). O último
	 * dígito é o verificador: os 10 primeiros, do último para o primeiro, multiplicados por
	 * 2,3,4,5,6,7,8,9,2,3; soma * 10 módulo 11, e 10 vale 0.
	 */
	public static boolean validarRenavam(String renavam) {
		String digitos = StringUtil.getNumeros(renavam);
		if (digitos.length() == 9) {
			digitos = "00" + digitos;
		}
		if (digitos.length() != 11) {
			return false;
		}
		int[] pesos = {2, 3, 4, 5, 6, 7, 8, 9, 2, 3};
		int soma = 0;
		for (int i = 0; i < 10; i++) {
			soma += (digitos.charAt(9 - i) - '0') * pesos[i];
		}
		int verificador = (soma * 10) % 11;
		if (verificador == 10) {
			verificador = 0;
		}
		return verificador == digitos.charAt(10) - '0';
	}

	/**
	 * Anos-modelo do mais novo (ano atual + 1) ao ANO_INICIO_COMBO.
	 *
	 * @param incluirZeroKm    acrescenta "ZERO KM" antes dos anos
	 * @param incluirSelecione acrescenta "Selecione" como primeiro item
	 */
	public static List<CharSequence> preencherComboAnos(boolean incluirZeroKm, boolean incluirSelecione) {
		List<CharSequence> anos = new ArrayList<CharSequence>();
		if (incluirSelecione) {
			anos.add("Selecione");
		}
		if (incluirZeroKm) {
			anos.add("ZERO KM");
		}
		for (int ano = DateUtil.obterAnoDataAtual() + 1; ano >= ANO_INICIO_COMBO; ano--) {
			anos.add(String.valueOf(ano));
		}
		return anos;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Waits on a worker thread until the task has ended, then runs depois on the handler's thread,
	 * where the task's get() returns at once. The task's failure is left for depois to read.
	 */
	public static void aoTerminar(final AsyncTask<?, ?, ?> tarefa, final Handler handler, final Runnable depois) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					tarefa.get();
				} catch (Exception e) {
					// read again by depois
				}
				handler.post(depois);
			}
		}).start();
	}
}
