/*
 * Drives the upload screen PendenciasEnvioActivity against the test server. finalizarLocalmente
 * turns a synced request into a locally finalized inspection, with files written by salvarArquivo,
 * one accessory and DAOService.finalizarVistoria. The screen is then opened either with
 * PARAM_ENVIAR_AGORA or plainly, and the tests poll server state together with the screen's
 * spinner and file list. vistoriasListadas and status read the screen; situacaoNoServidor and
 * bytesLocais compare the server's record with the files on disk byte for byte.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.dao.SolicitacaoVistoriaDAO;
import com.fensalio.android.app.modelo.AcessorioVistoria;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.TipoCamera;
import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A finalized inspection goes up through PendenciasEnvioActivity. */
public class PendenciasEnvioTest extends TesteBase {

	@Test
	public void enviarAgoraSobeVistoriaEArquivos() throws Exception {
		// Two files get numbers 1 and 2, so they are 1001 and 1002 bytes long.
		SolicitacaoVistoria sol = finalizarLocalmente(501, "1.jpg", "assinatura.png");
		Intent intent = new Intent(MyApplication.getContext(), PendenciasEnvioActivity.class);
		intent.putExtra("PARAM_ENVIAR_AGORA", sol.getIdSolicitacaoVistoriaApp());
		PendenciasEnvioActivity tela = Robolectric.buildActivity(PendenciasEnvioActivity.class, intent).setup().get();
		// Both conditions are needed: the server marks the inspection FINALIZADO and the spinner
		// empties once nothing remains to send (-1 while no adapter exists).
		esperar(() -> "FINALIZADO".equals(situacaoNoServidor(501)) && vistoriasListadas(tela) == 0);

		JSONObject vistoria = servidor.getEstado().vistoriaDaSolicitacao(501);
		// 201 is the accessory that finalizarLocalmente attaches.
		assertEquals("[201]", vistoria.getJSONArray("acessorios").toString());
		assertEquals(2, vistoria.getJSONArray("arquivos").length());
		for (int i = 0; i < 2; i++) {
			JSONObject arquivo = vistoria.getJSONArray("arquivos").getJSONObject(i);
			// Each server file is looked up by its codArquivoVistoria and compared with the local
			// file of the same name.
			assertArrayEquals(bytesLocais(sol, arquivo.getString("nome")), servidor.getEstado().getArquivos().get(arquivo.getInt("codArquivoVistoria")));
		}
		Vistoria local = DAOService.getInstance().obterVistoriaPorIdSolApp(sol.getIdSolicitacaoVistoriaApp());
		assertEquals("FINALIZADO", local.getSituacao());
		// After sending, the local Vistoria stores the server's inspection id.
		assertEquals(vistoria.getInt("codVistoria"), local.getIdVistoriaServer().intValue());
	}

	@Test
	public void enviarAgoraDeSolicitacaoSemVistoriaListaAsFinalizadas() throws Exception {
		finalizarLocalmente(501, "1.jpg");
		// Request 502 was synced but never started or finalized. Passing its app id makes the
		// screen fall back to listing the one finalized inspection.
		SolicitacaoVistoria semVistoria = DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer("502").getSolicitacaoVistoria();
		Intent intent = new Intent(MyApplication.getContext(), PendenciasEnvioActivity.class);
		intent.putExtra("PARAM_ENVIAR_AGORA", semVistoria.getIdSolicitacaoVistoriaApp());
		PendenciasEnvioActivity tela = Robolectric.buildActivity(PendenciasEnvioActivity.class, intent).setup().get();
		esperar(() -> vistoriasListadas(tela) == 1);
	}

	@Test
	public void recusaDoServidorMostraMensagemEMantemPendente() throws Exception {
		SolicitacaoVistoria sol = finalizarLocalmente(501, "1.jpg");
		// the login was renewed elsewhere: the server no longer takes this phone's token
		servidor.getEstado().usuario(1).put("tokenLogin", "renovado-em-outro-aparelho");
		// Opened without an extra; the authorization toast appears with no tap, so the failed send
		// happens when the screen opens.
		Robolectric.buildActivity(PendenciasEnvioActivity.class).setup();
		esperar(() -> "Erro de autorização. Favor entrar em contato com o suporte.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(servidor.getEstado().vistoriaDaSolicitacao(501));
		// No server record is created, and the local Vistoria keeps a null server id, so it stays
		// pending.
		assertNull(DAOService.getInstance().obterVistoriaPorIdSolApp(sol.getIdSolicitacaoVistoriaApp()).getIdVistoriaServer());
	}

	/** One file by a tap on its row, then "send all" with a file the finalize never registered (dadosArquivo). */
	@Test
	public void enviaUmArquivoPorToqueETodosPeloMenu() throws Exception {
		SolicitacaoVistoria sol = finalizarLocalmente(501, "1.jpg", "assinatura.png");
		PendenciasEnvioActivity tela = Robolectric.buildActivity(PendenciasEnvioActivity.class).setup().get();
		ListView lista = tela.findViewById(R.id.listGridView);
		// Polling waits until one inspection is listed and the second file row reads AGUARDANDO
		// ENVIO; status() returns null until the list is consistent.
		esperar(() -> vistoriasListadas(tela) == 1 && "AGUARDANDO ENVIO".equals(status(tela, lista, 1)));
		// Taps row 0 with no view; only that file should go up.
		lista.performItemClick(null, 0, 0);
		esperarPassando(() -> "ENVIADO".equals(status(tela, lista, 0)));
		// The second file is untouched, showing that a row tap sends a single file.
		assertEquals("AGUARDANDO ENVIO", status(tela, lista, 1));

		// File number 3 is added after finalize, as 1003 bytes of value 3. After the refresh, a
		// third row must appear before "send all".
		salvarArquivo(sol, "2.jpg", 3);
		tela.initiateRefresh();
		esperar(() -> status(tela, lista, 2) != null);
		// action_sincronizar is this screen's send-all item, distinct from actionSincronizar on
		// the pending list.
		tela.onOptionsItemSelected(new RoboMenuItem(R.id.action_sincronizar));
		esperar(() -> "FINALIZADO".equals(situacaoNoServidor(501)) && vistoriasListadas(tela) == 0);
		// Index 2 is the file added after finalize, reaching the server through the send-all.
		JSONObject segundo = servidor.getEstado().vistoriaDaSolicitacao(501).getJSONArray("arquivos").getJSONObject(2);
		assertEquals("2.jpg", segundo.getString("nome"));
		assertArrayEquals(bytesLocais(sol, "2.jpg"), servidor.getEstado().getArquivos().get(segundo.getInt("codArquivoVistoria")));
	}

	private static String situacaoNoServidor(int idSolicitacao) {
		JSONObject vistoria = servidor.getEstado().vistoriaDaSolicitacao(idSolicitacao);
		// optString yields an empty string when situacao is absent, and null means no inspection
		// exists yet.
		return vistoria == null ? null : vistoria.optString("situacao");
	}

	private static int vistoriasListadas(PendenciasEnvioActivity tela) {
		Spinner spinner = tela.findViewById(R.id.vistoriaSpinner);
		// -1 marks "no adapter yet", so callers waiting for 0 are not satisfied before the first
		// load.
		return spinner.getAdapter() == null ? -1 : spinner.getAdapter().getCount();
	}

	/** The status text of a file row (null while the screen is between two loads). */
	private static String status(PendenciasEnvioActivity tela, ListView lista, int posicao) {
		// Returns null when the adapter or file list is missing, their sizes differ (mid-reload)
		// or the position is past the end, so esperar keeps polling instead of failing.
		if (tela.getAdapterLista() == null || tela.getArquivos() == null || tela.getArquivos().size() != tela.getAdapterLista().getCount()
				|| posicao >= tela.getAdapterLista().getCount()) {
			return null;
		}
		// getView with a null convertView inflates a fresh row; its text3 holds the status text.
		return ((TextView) tela.getAdapterLista().getView(posicao, null, lista).findViewById(R.id.text3)).getText().toString();
	}

	private static byte[] bytesLocais(SolicitacaoVistoria sol, String nome) throws Exception {
		// The path is built the same way salvarArquivo writes it: the request's folder plus the
		// file name.
		return Files.readAllBytes(new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), nome).toPath());
	}

	/**
	 * Logs in, syncs the pending list and leaves request idServer as the inspection flow does after
	 * "Finalizar": started, its files under Util.getPathArquivos, one accessory and the local
	 * Vistoria with the request FINALIZADO (DAOService.finalizarVistoria).
	 */
	private SolicitacaoVistoria finalizarLocalmente(int idServer, String... arquivos) throws Exception {
		// Syncs from the pending list so the server's requests reach the local database.
		entrar().onOptionsItemSelected(new RoboMenuItem(R.id.actionSincronizar));
		SolicitacaoVistoriaDAO dao = new SolicitacaoVistoriaDAO(MyApplication.getContext());
		// A one-slot array lets the polling lambda hand back the request it found.
		SolicitacaoVistoria[] achada = new SolicitacaoVistoria[1];
		esperar(() -> {
			// The DAO is opened and closed on each poll, since the request may not have been
			// written yet.
			dao.openToRead();
			achada[0] = dao.obterSolicitacaoVistoriaPorIdServer(String.valueOf(idServer), 1);
			dao.close();
			return achada[0] != null;
		});
		SolicitacaoVistoria sol = achada[0];
		// The request is marked started and pending finalization, then saved before any file
		// refers to it.
		sol.setDataInicioVistoria(new Date());
		sol.setPendenteFinalizar(true);
		DAOService.getInstance().salvarSolicitacaoVistoria(sol);
		for (int i = 0; i < arquivos.length; i++) {
			salvarArquivo(sol, arquivos[i], i + 1);
		}
		AcessorioVistoria acessorio = new AcessorioVistoria();
		acessorio.setIdAcessorio(201L);
		acessorio.setIdSolicitacaoVistoriaApp(sol.getIdSolicitacaoVistoriaApp());
		DAOService.getInstance().salvarAcessorioVistoria(acessorio);
		// The singleton holds this request and a position only for the finalizarVistoria call;
		// init() runs right after it.
		VistoriaSingleton.getInstance().setSolicitacaoVistoria(sol);
		VistoriaSingleton.getInstance().setLatitude(-23.56);
		VistoriaSingleton.getInstance().setLongitude(-46.65);
		// The finalize result must report success, or every later assertion would test a
		// half-built state.
		assertTrue(DAOService.getInstance().finalizarVistoria(sol).getStatus().isSucesso());
		VistoriaSingleton.getInstance().init();
		return sol;
	}

	private static void salvarArquivo(SolicitacaoVistoria sol, String nome, int numero) throws Exception {
		File arquivo = new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), nome);
		// Each file is 1000 + numero bytes, all equal to numero; for example, number 2 gives 1002
		// bytes of value 2, so no two files match.
		byte[] bytes = new byte[1000 + numero];
		Arrays.fill(bytes, (byte) numero);
		Files.write(arquivo.toPath(), bytes);
		ArquivoVistoria av = new ArquivoVistoria();
		av.setIdSolicitacaoVistoriaApp(sol.getIdSolicitacaoVistoriaApp());
		av.setPath(arquivo.getPath());
		av.setDcArquivo(nome);
		// Names starting with "assinatura" become "Assinatura"; the others become "Foto nº " plus
		// the number.
		av.setNomeArquivo(nome.startsWith("assinatura") ? "Assinatura" : "Foto nº " + numero);
		av.setNumeroArquivo(numero);
		av.setCameraFacing(TipoCamera.TRASEIRA.getCodigo());
		av.setDataCriacao(new Date());
		av.setLatitude(-23.56f);
		av.setLongitude(-46.65f);
		DAOService.getInstance().salvarFotoVistoria(av);
	}
}
