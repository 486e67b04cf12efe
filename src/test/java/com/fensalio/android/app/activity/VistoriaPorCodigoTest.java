package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.VistoriaUtil;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import servidor.RotasSolicitacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PLAN job 11: code inspections (no user logged in) — send, done list, photo, backup. */
public class VistoriaPorCodigoTest extends TesteBase {

	private static final byte[] FOTO = lerFoto();

	@Test
	public void enviaVistoriaPorCodigoQueApareceNoHistoricoComFotoEBackup() throws Exception {
		SolicitacaoVistoria sol = vistoriaPorCodigoIniciada(true);
		Robolectric.buildActivity(Splash.class).setup();
		abrirProxima(VistoriaPorCodigoActivity.class);
		clicar(DialogInterface.BUTTON_POSITIVE);
		FinalizarVistoriaPorCodigoActivity finalizar = abrirProxima(FinalizarVistoriaPorCodigoActivity.class);
		finalizar.setLatLng(new LatLng(-19.93, -43.94));
		passar(1000); // the screen ignores a tap within 1 s of the (zero) last one
		finalizar.findViewById(R.id.text_view_button).performClick();
		esperar(() -> "Vistoria finalizada com sucesso.".equals(titulo()));
		assertEquals("FINALIZADO", servidor.getEstado().vistoriaDaSolicitacao(503).optString("situacao"));
		JSONObject arquivo = servidor.getEstado().vistoriaDaSolicitacao(503).getJSONArray("arquivos").getJSONObject(0);
		assertArrayEquals(FOTO, servidor.getEstado().getArquivos().get(arquivo.getInt("codArquivoVistoria")));
		clicar(DialogInterface.BUTTON_POSITIVE);
		abrirProxima(InicioActivity.class);

		HistoricoPorCodigoActivity historico = Robolectric.buildActivity(HistoricoPorCodigoActivity.class).setup().get();
		RecyclerView lista = historico.findViewById(R.id.recycler_view);
		assertEquals(2, lista.getAdapter().getItemCount());
		View cartao = lista.getLayoutManager().findViewByPosition(0);
		cartao.performClick();
		passar(600);
		FotoViewerActivity foto = abrirProxima(FotoViewerActivity.class);
		assertEquals(new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), "1.jpg").getPath(),
				foto.getIntent().getStringExtra("PATH_FILE"));

		cartao.findViewById(R.id.btnBackup).performClick();
		clicar(DialogInterface.BUTTON_POSITIVE);
		esperar(() -> servidor.getEstado().getBackups().size() == 1);
		passar(600);
		esperar(() -> "Backup Vistoria Finalizado.".equals(titulo()));
		assertEquals(2, servidor.getEstado().getBackups().size());
		JSONObject fotoBackup = servidor.getEstado().getBackups().get(0);
		assertEquals("backupSolicitacaoVistoria", fotoBackup.getString("tipo"));
		assertEquals("503", fotoBackup.getJSONArray("argumentos").getString(1));
		assertArrayEquals(FOTO, servidor.getEstado().getBytesBackups().get(fotoBackup.getInt("id")));
		assertEquals("visto.db", servidor.getEstado().getBackups().get(1).getString("nomeArquivo"));
	}

	/** The title of the dialog the app showed last. */
	static String titulo() {
		if (ShadowDialog.getLatestDialog() == null) {
			return null;
		}
		CharSequence titulo = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle();
		return titulo == null ? null : titulo.toString();
	}

	static void clicar(int botao) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(botao).performClick();
		passar(10);
	}

	/**
	 * The code request 503 (code 73519) as the app keeps an inspection by code that reached its
	 * last screen: no user (idUsuario 0), its key as tokenVistoriaCodigo, the configuration from the
	 * request's JSON, started, photo 1.jpg saved, and pending finalization.
	 */
	static SolicitacaoVistoria vistoriaPorCodigoIniciada(boolean pendenteFinalizar) throws Exception {
		JSONObject svo = RotasSolicitacao.svo(servidor.getEstado(), servidor.getEstado().solicitacao(503));
		VistoriaUtil.obterSolicitacaoVistoriaPorJson(svo);
		SolicitacaoVistoria sol = new SolicitacaoVistoria();
		sol.setIdSolicitacaoVistoriaServer(503);
		sol.setIdUsuario(0);
		sol.setCodigoSolicitacaoVistoria("73519");
		sol.setTokenVistoriaCodigo("chave-vistoria-73519");
		sol.setIdContratanteVistoria(10);
		sol.setIdConfiguracaoVistoria(101);
		sol.setNome("Pedro Henrique Alves");
		sol.setCpfCnpj("86288366757");
		sol.setNumPlaca("BHZ3F67");
		sol.setModelo("Onix 1.0 Turbo");
		sol.setSituacao("A_REALIZAR");
		sol.setDataCadastro(new Date());
		sol.setDataInicioVistoria(new Date());
		sol.setPendenteFinalizar(pendenteFinalizar);
		sol = (SolicitacaoVistoria) DAOService.getInstance().salvarSolicitacaoVistoriaCodigo(sol).getEntidade();
		File arquivo = new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), "1.jpg");
		Files.write(arquivo.toPath(), FOTO);
		ArquivoVistoria av = new ArquivoVistoria();
		av.setIdSolicitacaoVistoriaApp(sol.getIdSolicitacaoVistoriaApp());
		av.setPath(arquivo.getPath());
		av.setDcArquivo("1.jpg");
		av.setNomeArquivo("Frente do veículo");
		av.setNumeroArquivo(1);
		av.setIdConfiguracaoFoto(1001);
		av.setCameraFacing(0);
		av.setDataCriacao(new Date());
		DAOService.getInstance().salvarFotoVistoria(av);
		return sol;
	}

	private static byte[] lerFoto() {
		try {
			return Files.readAllBytes(Paths.get("stubs/exemplo-foto.jpg"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
