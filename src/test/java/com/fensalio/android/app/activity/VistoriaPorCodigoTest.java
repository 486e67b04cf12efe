/*
 * Drives inspections started by an access code, with no user logged in, through the app's real
 * screens under Robolectric, and checks what reached the server that TesteBase holds.
 * vistoriaPorCodigoIniciada seeds the phone's database and photo folder with request 503 and its
 * photo 1.jpg. enviarPeloApp then walks Splash, the code screen and the finalize screen to send
 * it, and each test reads the server's state (inspection, files, backups) to check the result.
 * titulo and clicar both act on ShadowDialog's latest dialog, so every call assumes the dialog
 * meant is the newest one shown.
 */
package com.fensalio.android.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.Constantes;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.TipoCamera;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.DadosAutenticacao;
import com.fensalio.android.app.service.rest.SolicitacaoVistoriaVO;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.util.VistoriaUtil;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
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

/** Code inspections (no user logged in): send, done list, photo, backup, returned, support backup. */
public class VistoriaPorCodigoTest extends TesteBase {

	/**
	 * Read once when the class loads, from a path relative to the working directory. The same
	 * bytes serve as the photo and the signature, so every upload can be compared byte for byte;
	 * if the file is absent, class initialization fails with IllegalStateException.
	 */
	private static final byte[] FOTO = lerFoto();

	/** A code inspection runs in an app process where nobody logged in (other test classes did). */
	@Before
	public void semLoginNesteProcesso() {
		// DadosAutenticacao is a singleton that lives for the whole JVM, so the key is cleared
		// before every test rather than once per class.
		DadosAutenticacao.getInstance().setChave(null);
	}

	@Test
	public void enviaVistoriaPorCodigoQueApareceNoHistoricoComFotoEBackup() throws Exception {
		// Without a signature, 1.jpg is the request's only file, which is why index 0 of
		// "arquivos" is compared with FOTO.
		SolicitacaoVistoria sol = enviarPeloApp(false);
		assertEquals("FINALIZADO", servidor.getEstado().vistoriaDaSolicitacao(503).optString("situacao"));
		JSONObject arquivo = servidor.getEstado().vistoriaDaSolicitacao(503).getJSONArray("arquivos").getJSONObject(0);
		// The server keeps uploaded bytes keyed by codArquivoVistoria, the id it returned in the
		// inspection's file list.
		assertArrayEquals(FOTO, servidor.getEstado().getArquivos().get(arquivo.getInt("codArquivoVistoria")));

		HistoricoPorCodigoActivity historico = Robolectric.buildActivity(HistoricoPorCodigoActivity.class).setup().get();
		RecyclerView lista = historico.findViewById(R.id.recycler_view);
		assertEquals(2, lista.getAdapter().getItemCount());
		View cartao = lista.getLayoutManager().findViewByPosition(0);
		cartao.performClick();
		passar(600);
		FotoViewerActivity foto = abrirProxima(FotoViewerActivity.class);
		// The viewer gets the photo's path inside the per-request folder, which is named by
		// idSolicitacaoVistoriaApp, not by the server id.
		assertEquals(new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), "1.jpg").getPath(),
				foto.getIntent().getStringExtra("PATH_FILE"));

		// The backup button on the same card asks for confirmation, and the positive button starts
		// the upload.
		cartao.findViewById(R.id.btnBackup).performClick();
		clicar(DialogInterface.BUTTON_POSITIVE);
		esperar(() -> servidor.getEstado().getBackups().size() == 1);
		esperarPassando(() -> "Backup Vistoria Finalizado.".equals(titulo()));
		// Two uploads in order: first the photo (index 0), then the database file visto.db (index
		// 1).
		assertEquals(2, servidor.getEstado().getBackups().size());
		JSONObject fotoBackup = servidor.getEstado().getBackups().get(0);
		assertEquals("backupSolicitacaoVistoria", fotoBackup.getString("tipo"));
		// The second argument of the photo backup is the server's request id, 503.
		assertEquals("503", fotoBackup.getJSONArray("argumentos").getString(1));
		assertArrayEquals(FOTO, servidor.getEstado().getBytesBackups().get(fotoBackup.getInt("id")));
		assertEquals("visto.db", servidor.getEstado().getBackups().get(1).getString("nomeArquivo"));
	}

	@Test
	public void vistoriaRetornadaRefazFotoEEnviaPorFinalizarRefazerFoto() throws Exception {
		// Signed, so the server's files become 1.jpg and then assinatura.png, and the redone photo
		// lands third.
		SolicitacaoVistoria sol = enviarPeloApp(true);
		int codVistoria = servidor.getEstado().vistoriaDaSolicitacao(503).getInt("codVistoria");
		// Returns the inspection for photo configuration 1001, the idConfiguracaoFoto that
		// vistoriaPorCodigoIniciada gave 1.jpg, so that photo is the one to redo.
		servidor.getEstado().retornarVistoria(codVistoria, "Foto escura", 1001);
		// the photo to redo reaches the phone with the request's JSON (fotosRefazer), as TaskVistoriaCodigo keeps it
		SolicitacaoVistoriaVO vo = VistoriaUtil.obterSolicitacaoVistoriaPorJson(RotasSolicitacao.solicitacaoVO(servidor.getEstado(), servidor.getEstado().solicitacao(503)));
		// Stores the photos to redo on the phone as a successful request would, before any screen
		// opens.
		VistoriaUtil.salvarArquivoRefazer(vo, new Status(TipoStatus.SUCESSO.getCodigo()));

		Robolectric.buildActivity(VistoriaPorCodigoActivity.class).setup().get().findViewById(R.id.btnVistoriasRefazer).performClick();
		// on a slow server the list opens at once, from what the phone holds
		servidorLento(3000);
		long inicio = System.currentTimeMillis();
		VistoriaRefazerPorCodigoActivity retornadas = abrirProxima(VistoriaRefazerPorCodigoActivity.class);
		// The 2000 ms bound is below the 3000 ms server delay, so passing proves the list did not
		// wait for the server.
		assertTrue(System.currentTimeMillis() - inicio < 2000);
		// then the server's answer marks the returned one, which the list shows
		esperar(() -> "EXECUTANDO_REFAZER".equals(DAOService.getInstance().obterSolicitacaoVistoria(sol.getIdSolicitacaoVistoriaApp().toString()).getSolicitacaoVistoria().getSituacao()));
		RecyclerView lista = retornadas.findViewById(R.id.recycler_view);
		// Rows are bound after the answer, so the first row may not exist yet.
		esperar(() -> lista.getLayoutManager().findViewByPosition(0) != null);
		lista.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnRefazerFoto).performClick();
		clicar(DialogInterface.BUTTON_POSITIVE);
		VistoriaPorCodigoDetalhesActivity detalhes = abrirProxima(VistoriaPorCodigoDetalhesActivity.class);
		// "1 fotos" because exactly one photo was returned.
		assertTrue(((TextView) detalhes.findViewById(R.id.labelTextObsCodigo)).getText().toString().startsWith("Refazendo Vistoria. Serão refeitas 1 fotos"));
		detalhes.findViewById(R.id.buttonComecar).performClick();
		AcessoriosActivity acessorios = abrirProxima(AcessoriosActivity.class);
		// GPS is enabled and camera permission granted on the shadows before tapping Continuar, so
		// the flow can go on to CameraActivity.
		Shadows.shadowOf((LocationManager) acessorios.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(acessorios.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		acessorios.findViewById(R.id.btnAcessoriosContinuar).performClick();
		passar(600);
		CameraActivity camera = abrirProxima(CameraActivity.class);
		camera.onPictureTaken(FOTO, null); // the camera hands over its JPEG
		FotoActivity foto = abrirProxima(FotoActivity.class);
		passar(1000);
		foto.findViewById(R.id.btConfirmarFoto).performClick();
		passar(600);
		FinalizarVistoriaPorCodigoActivity finalizar = abrirProxima(FinalizarVistoriaPorCodigoActivity.class);
		// A fixed location is set directly on the screen, so the test needs no location fix.
		finalizar.setLatLng(new LatLng(-19.93, -43.94));
		passar(1000);
		finalizar.findViewById(R.id.text_view_button).performClick();
		esperar(() -> "Vistoria finalizada com sucesso.".equals(titulo()));
		JSONObject vistoria = servidor.getEstado().vistoriaDaSolicitacao(503);
		// After the redo is sent, the server's list of photos to redo is empty and the inspection
		// is finished again.
		assertEquals(0, vistoria.getJSONArray("fotosRefazer").length());
		assertEquals("FINALIZADO", vistoria.getString("situacao"));
		JSONObject refeita = vistoria.getJSONArray("arquivos").getJSONObject(2); // after 1.jpg and assinatura.png
		// The redone photo is stored under the original name with the "(R)" prefix.
		assertEquals("(R)1.jpg", refeita.getString("nome"));
		File arquivoRefeito = new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), "(R)1.jpg");
		// The bytes are compared with the file the app wrote for the redo, not with FOTO.
		assertArrayEquals(Files.readAllBytes(arquivoRefeito.toPath()), servidor.getEstado().getArquivos().get(refeita.getInt("codArquivoVistoria")));
	}

	/**
	 * Backups pile up across this test: index 0 is the first send, then index 1 (database) and
	 * index 2 (photo) come from the second.
	 */
	@Test
	public void enviarDadosAoSuporteSobeOBancoEAsFotos() throws Exception {
		// with no photos on the phone the database alone goes up, and that is a success
		Robolectric.buildActivity(InicioActivity.class).setup().get().findViewById(R.id.btn_nova_vistoria).performClick();
		abrirProxima(VistoriaPorCodigoActivity.class).findViewById(R.id.flEnviarDadosSuporte).performClick();
		enviarAoSuporte();
		// With nothing on the phone, the only upload is the database.
		assertEquals(1, servidor.getEstado().getBackups().size());
		clicar(DialogInterface.BUTTON_POSITIVE); // "OK" returns to the code screen

		SolicitacaoVistoria sol = vistoriaPorCodigoIniciada();
		// With a pending inspection on the phone, the code screen opens with a dialog offering it.
		VistoriaPorCodigoActivity codigo = abrirProxima(VistoriaPorCodigoActivity.class);
		clicar(DialogInterface.BUTTON_NEGATIVE); // not now the pending inspection
		codigo.findViewById(R.id.flEnviarDadosSuporte).performClick();
		EnviarBackupSuporteActivity suporte = enviarAoSuporte();

		JSONObject banco = servidor.getEstado().getBackups().get(1);
		// The arguments are the contact phone typed in enviarAoSuporte, followed by "0".
		assertEquals("[\"31987651234\",\"0\"]", banco.getJSONArray("argumentos").toString());
		assertEquals("visto.zip", banco.getString("nomeArquivo"));
		// The database goes up zipped: the uploaded bytes must equal visto.zip under
		// Constantes.PATH_ZIP_BK in the app's files dir.
		assertArrayEquals(Files.readAllBytes(new File(suporte.getFilesDir(), Constantes.PATH_ZIP_BK + "/visto.zip").toPath()), servidor.getEstado().getBytesBackups().get(banco.getInt("id")));
		JSONObject foto = servidor.getEstado().getBackups().get(2);
		// The photo backup's second argument is the app's local request id, since this inspection
		// was never sent.
		assertEquals(sol.getIdSolicitacaoVistoriaApp().toString(), foto.getJSONArray("argumentos").getString(1));
		assertArrayEquals(FOTO, servidor.getEstado().getBytesBackups().get(foto.getInt("id")));
	}

	/**
	 * From the start: Splash offers the pending code inspection, "Ok" opens its last screen, which
	 * sends it (TaskEnvioArquivosCodigoFinal); "Ok" on the result leads to Inicio.
	 */
	private static SolicitacaoVistoria enviarPeloApp(boolean assinada) throws Exception {
		SolicitacaoVistoria sol = vistoriaPorCodigoIniciada();
		if (assinada) { // the customer's signature (configuration 101 asks for it), as AssinaturaActivity saves it
			// The signature sits in the same per-request folder as the photos.
			File png = new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), "assinatura.png");
			Files.write(png.toPath(), FOTO);
			ArquivoVistoria av = new ArquivoVistoria();
			av.setIdSolicitacaoVistoriaApp(sol.getIdSolicitacaoVistoriaApp());
			av.setPath(png.getPath());
			av.setDcArquivo("assinatura.png");
			av.setNomeArquivo("Assinatura");
			av.setDataCriacao(new Date());
			// Saved without a photo number or idConfiguracaoFoto, unlike 1.jpg.
			DAOService.getInstance().salvarFotoVistoria(av);
		}
		Robolectric.buildActivity(Splash.class).setup();
		abrirProxima(VistoriaPorCodigoActivity.class);
		// "Ok" on Splash's offer of the pending inspection.
		clicar(DialogInterface.BUTTON_POSITIVE);
		FinalizarVistoriaPorCodigoActivity finalizar = abrirProxima(FinalizarVistoriaPorCodigoActivity.class);
		finalizar.setLatLng(new LatLng(-19.93, -43.94));
		passar(1000); // the screen ignores a tap within 1 s of the (zero) last one
		finalizar.findViewById(R.id.text_view_button).performClick();
		// The send runs off the main thread, so the test waits for the result dialog's title.
		esperar(() -> "Vistoria finalizada com sucesso.".equals(titulo()));
		clicar(DialogInterface.BUTTON_POSITIVE);
		// Confirms the send ended back on the start screen.
		abrirProxima(InicioActivity.class);
		return sol;
	}

	/** The support screen the app opened sends to the support with a contact phone. */
	private static EnviarBackupSuporteActivity enviarAoSuporte() {
		EnviarBackupSuporteActivity suporte = abrirProxima(EnviarBackupSuporteActivity.class);
		((EditText) suporte.findViewById(R.id.txtTelefoneContatoSuporte)).setText("31987651234");
		suporte.findViewById(R.id.btnConfirmarContatoEnvioDadosSuporte).performClick();
		// Waits for either outcome, so a failure ends the wait at once and the next assertion
		// reports it instead of a timeout.
		esperarPassando(() -> "Envio concluído com Sucesso".equals(titulo()) || "Falha ao enviar".equals(titulo()));
		assertEquals("Envio concluído com Sucesso", titulo());
		return suporte;
	}

	/** The title of the dialog the app showed last. */
	private static String titulo() {
		// Null when no dialog has been shown yet in this test.
		if (ShadowDialog.getLatestDialog() == null) {
			return null;
		}
		// The cast assumes the latest dialog is an AlertDialog; any other kind throws
		// ClassCastException.
		CharSequence titulo = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle();
		return titulo == null ? null : titulo.toString();
	}

	private static void clicar(int botao) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(botao).performClick();
		// Advances a little after the click, so whatever the click posted can run before the
		// caller goes on.
		passar(10);
	}

	/**
	 * The code request 503 (code 73519) as the app keeps an inspection by code that reached its
	 * last screen: no user (idUsuario 0), its key as tokenVistoriaCodigo, the configuration from the
	 * request's JSON, started, photo 1.jpg saved, and pending finalization.
	 */
	private static SolicitacaoVistoria vistoriaPorCodigoIniciada() throws Exception {
		JSONObject solicitacaoVO = RotasSolicitacao.solicitacaoVO(servidor.getEstado(), servidor.getEstado().solicitacao(503));
		// The returned VO is ignored; only the call's effect of storing the request's data on the
		// phone matters here.
		VistoriaUtil.obterSolicitacaoVistoriaPorJson(solicitacaoVO);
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
		sol.setPendenteFinalizar(true);
		// Replaced by the saved entity, which carries the idSolicitacaoVistoriaApp the DAO
		// assigned. The photo folder path depends on that id, so the save must come before writing
		// the file.
		sol = (SolicitacaoVistoria) DAOService.getInstance().salvarSolicitacaoVistoriaCodigo(sol).getEntidade();
		File arquivo = new File(Util.getPathArquivos(sol.getIdSolicitacaoVistoriaApp().toString()), "1.jpg");
		Files.write(arquivo.toPath(), FOTO);
		ArquivoVistoria av = new ArquivoVistoria();
		av.setIdSolicitacaoVistoriaApp(sol.getIdSolicitacaoVistoriaApp());
		av.setPath(arquivo.getPath());
		av.setDcArquivo("1.jpg");
		av.setNomeArquivo("Frente do veículo");
		// Number 1 and configuration 1001 tie this photo to the configured photo slot that the
		// second test returns for a redo.
		av.setNumeroArquivo(1);
		av.setIdConfiguracaoFoto(1001);
		av.setCameraFacing(TipoCamera.TRASEIRA.getCodigo());
		av.setDataCriacao(new Date());
		DAOService.getInstance().salvarFotoVistoria(av);
		return sol;
	}

	private static byte[] lerFoto() {
		try {
			// A relative path, resolved against the directory the tests run from.
			return Files.readAllBytes(Paths.get("stubs/exemplo-foto.jpg"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
