/*
 * Performs the inspection of request 501 screen by screen on Robolectric shadows. prepararAparelho
 * grants permissions, turns GPS on with a fixed position and registers back camera 0 and front
 * camera 1. The helpers chain: abrirConsulta logs in, syncs and opens the request, comecar taps
 * Começar, fotografarDuas and fotografar take the mandatory photos, and ateFinalizar adds the
 * video and signature. Each screen is reached through abrirProxima. Results are checked against
 * the rows returned by arquivos(), MD5 hashes of the files and the server's state, and passar
 * moves the clock past the screens' delays and the countdown.
 */
package com.fensalio.android.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.adapter.CardAdapterArquivoVistoria;
import com.fensalio.android.app.contador.Contador;
import com.fensalio.android.app.dao.AcessorioVistoriaDAO;
import com.fensalio.android.app.modelo.AcessorioVistoria;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.TipoCamera;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DigestUtils;
import com.fensalio.android.app.util.ImageSaver;
import com.fensalio.android.app.util.Util;
import com.fensalio.android.app.view.FotoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Performing an inspection of request 501 (contractor 10: 4 accessories, 3 photos of
 * which the first has an example and the third uses the front camera, a video and a signature).
 * The device is Robolectric's: cameras, GPS and the recorder are its shadows.
 */
public class RealizarVistoriaTest extends TesteBase {

	/**
	 * Used for the simulated fix and compared against stored rows with a 0.001 tolerance.
	 */
	private static final double LATITUDE = -23.5614;

	@Before
	public void prepararAparelho() {
		// Granting these up front means no screen stops at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.RECORD_AUDIO);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(posicao());
		// Clearing first leaves exactly two cameras for every test: id 0 facing back, mounted at
		// 90 degrees, and id 1 facing front, at 270.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
		ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
	}

	@Test
	public void comecarGravaInicioAcessoriosMarcadosEIniciaContador() throws Exception {
		ConsultarVistoriaActivity consulta = abrirConsulta();
		SolicitacaoVistoria solicitacao = VistoriaSingleton.getInstance().getSolicitacaoVistoria();
		// GPS off: the settings notice, nothing starts
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is off for the first tap only.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		consulta.findViewById(R.id.buttonComecar).performClick();
		assertTrue(mensagemDoDialogo().startsWith("O GPS está desativado."));
		// The refused start leaves no start date on the request.
		assertEquals(null, solicitacao.getDataInicioVistoria());
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		consulta.findViewById(R.id.buttonComecar).performClick();
		AcessoriosActivity acessorios = abrirProxima(AcessoriosActivity.class);
		// Re-reading through the DAO shows the start date was persisted, not just set in memory.
		assertNotNull(DAOService.getInstance().obterSolicitacaoVistoria(solicitacao.getIdSolicitacaoVistoriaApp().toString())
				.getSolicitacaoVistoria().getDataInicioVistoria());

		TableLayout tabela = acessorios.findViewById(R.id.tableAcessorios);
		List<String> nomes = new ArrayList<>();
		for (int i = 0; i < tabela.getChildCount(); i++) {
			CheckBox caixa = (CheckBox) ((TableRow) tabela.getChildAt(i)).getChildAt(0);
			nomes.add(caixa.getText().toString());
			// A checkbox's id is the accessory id; only 201 and 204 are ticked.
			caixa.setChecked(caixa.getId() == 201 || caixa.getId() == 204);
		}
		assertEquals("[Ar-condicionado, Kit GNV, Rodas de liga leve, Rádio / multimídia]", nomes.toString());
		acessorios.findViewById(R.id.btnAcessoriosContinuar).performClick();
		// Waits past the screen's 600 ms delay after Continuar.
		passar(600);

		AcessorioVistoriaDAO dao = new AcessorioVistoriaDAO(MyApplication.getContext());
		dao.openToRead();
		List<AcessorioVistoria> gravados = dao.obterPorFiltro("idSolicitacaoVistoriaApp = " + solicitacao.getIdSolicitacaoVistoriaApp());
		dao.close();
		assertEquals(2, gravados.size());
		// The rows come back in id order: 201, then 204.
		assertEquals(201L, gravados.get(0).getIdAcessorio().longValue());
		assertEquals(204L, gravados.get(1).getIdAcessorio().longValue());
		passar(1000);
		// One more second has passed, so the countdown reads one second under an hour.
		assertEquals("00:59:59", Contador.getFormatedTime());
		abrirProxima(CameraActivity.class);
	}

	@Test
	public void fotosNaOrdemComExemploRefazerEditorEConfirmacao() throws Exception {
		// No accessories are checked before continuing.
		comecar().findViewById(R.id.btnAcessoriosContinuar).performClick();
		passar(600);
		abrirProxima(CameraActivity.class);
		// Only the first photo has an example screen, shown before the camera takes the picture.
		ExemploFotoActivity exemplo = abrirProxima(ExemploFotoActivity.class);
		assertEquals("Frente do veículo", ((TextView) exemplo.findViewById(R.id.nomeImagem)).getText().toString());
		assertNotNull(((ImageView) exemplo.findViewById(R.id.imagemExemplo)).getDrawable());
		exemplo.findViewById(R.id.btOk).performClick();

		// 1: back camera; retaken before confirming, the second picture takes the first one's place
		FotoActivity foto = tirarFoto(0, 64, 48);
		// Cancelling and confirming discards the 64×48 shot; the retaken 80×60 picture becomes
		// 1.jpg.
		foto.findViewById(R.id.btCancelar).performClick();
		clicarSim();
		passar(600);
		confirmar(tirarFoto(0, 80, 60));
		ArquivoVistoria primeira = arquivos().get(0);
		File pasta = new File(Util.getPathArquivos(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp().toString()));
		assertEquals(new File(pasta, "1.jpg").getPath(), primeira.getPath());
		assertEquals(1, primeira.getNumeroArquivo().intValue());
		assertEquals("Frente do veículo", primeira.getNomeArquivo());
		assertEquals(LATITUDE, primeira.getLatitude(), 0.001);
		// The stored hash is the MD5 of the file on disk.
		assertEquals(md5(primeira.getPath()), primeira.getHash());
		// the back camera is mounted at 90 degrees: the photo is stored upright
		assertEquals(80, BitmapFactory.decodeFile(primeira.getPath()).getHeight());

		// 2: annotated in the editor (nothing in the app opens it: started as its own screen)
		foto = tirarFoto(0, 64, 48);
		// 2.jpg is already on disk from the capture, so its hash before editing can be taken.
		String antes = md5(new File(pasta, "2.jpg").getPath());
		EditorFotoActivity editor = Robolectric.buildActivity(EditorFotoActivity.class).setup().get();
		FotoView folha = editor.findViewById(R.id.foto_view);
		// The view must be laid out, because tracar draws across its width.
		esperar(() -> folha.getWidth() > 0);
		tracar(folha);
		assertFalse(folha.isBitmapEmpty());
		// Confirming the edit rewrites 2.jpg and returns to the photo review.
		shadowOf(editor).clickMenuItem(R.id.action_confirmar_edicao_foto);
		foto = abrirProxima(FotoActivity.class);
		assertNotEquals(antes, md5(new File(pasta, "2.jpg").getPath()));
		confirmar(foto);
		// The row's hash is taken after the edit, so it matches the annotated file.
		assertEquals(md5(new File(pasta, "2.jpg").getPath()), arquivos().get(1).getHash());

		// 3: front camera, no damage notes
		foto = tirarFoto(1, 64, 48);
		// The front-camera photo hides btAvariasObs.
		assertEquals(View.GONE, foto.findViewById(R.id.btAvariasObs).getVisibility());
		confirmar(foto);
		assertEquals(3, arquivos().size());
		assertEquals(TipoCamera.FRONTAL.getCodigo(), arquivos().get(2).getCameraFacing());
	}

	@Test
	public void videoGravaSeuArquivoEAssinaturaPedeTracoEPosicao() throws Exception {
		// Three photos exist, so the video becomes file 4.
		fotografar();
		File pasta = new File(Util.getPathArquivos(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp().toString()));

		CameraVideoActivity filmadora = abrirProxima(CameraVideoActivity.class);
		filmadora.findViewById(R.id.btnGravar).performClick();
		MediaRecorder gravador = ReflectionHelpers.getField(filmadora, "mediaRecorder");
		// The recorder is capped at 30000 ms.
		assertEquals(30000, shadowOf(gravador).getMaxDuration());
		File video = new File(shadowOf(gravador).getOutputPath());
		assertEquals(new File(pasta, "4.mp4"), video);
		// what the device's recorder would have written, then its time limit is reached
		Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// Fires the max-duration callback as a device recorder would. VideoActivity is then built
		// through a controller, so the test can pause and stop it later.
		shadowOf(gravador).getInfoListener().onInfo(gravador, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		ActivityController<VideoActivity> revisao = controlador(VideoActivity.class).setup();
		revisao.get().findViewById(R.id.btConfirmarFoto).performClick();
		passar(600);
		ArquivoVistoria gravado = arquivos().get(3);
		// The video row is named "Video Local" and keeps the recorder's path and the GPS latitude.
		assertEquals("Video Local", gravado.getNomeArquivo());
		assertEquals(video.getPath(), gravado.getPath());
		assertEquals(LATITUDE, gravado.getLatitude(), 0.001);

		// the GPS loses its fix; as on a device, the video screen stops once the signature one shows
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Removing the last known GPS location takes away the fix before the signature.
		shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// Pause happens before the signature screen opens and stop after it, the order a device
		// follows.
		revisao.pause();
		AssinaturaActivity assinatura = abrirProxima(AssinaturaActivity.class);
		revisao.stop();
		assertTrue(((TextView) assinatura.findViewById(R.id.contrato)).getText().toString().startsWith("Declaro que"));
		assinatura.findViewById(R.id.faBtnConfirmar).performClick();
		// The first tap reveals llayoutAssinatura after 1000 ms.
		passar(1000);
		assertEquals(View.VISIBLE, assinatura.findViewById(R.id.llayoutAssinatura).getVisibility());
		assinatura.findViewById(R.id.faBtnConfirmar).performClick();
		// Without a stroke, the signature is refused.
		assertEquals("É necessário adicionar uma assinatura para continuar.", mensagemDoDialogo());
		tracar(assinatura.findViewById(R.id.signature_view));
		assinatura.findViewById(R.id.faBtnConfirmar).performClick();
		// With a stroke but no fix, the save is blocked. The file count stays at 4 and no next
		// screen is queued.
		assertEquals("Verifique o sinal do GPS.", mensagemDoDialogo());
		assertEquals(4, arquivos().size());
		passar(0);
		assertEquals(null, proximaTela());
		// a fix comes: the signature is saved as an image row
		shadowOf(gps).simulateLocation(posicao());
		// Runs the pending looper tasks so the new location reaches the screen before the tap.
		passar(0);
		assinatura.findViewById(R.id.faBtnConfirmar).performClick();
		ArquivoVistoria firma = arquivos().get(4);
		assertEquals("Assinatura", firma.getNomeArquivo());
		// The signature is stored as assinatura.png in the request folder.
		assertEquals("assinatura.png", firma.getDcArquivo());
		assertEquals(LATITUDE, firma.getLatitude(), 0.001);
		assertTrue(new File(pasta, "assinatura.png").length() > 0);
		abrirProxima(FinalizarVistoriaActivity.class);
	}

	@Test
	public void novaFotoDepoisDasObrigatoriasVemAntesDoVideoUmaVezSo() throws Exception {
		fotografarDuas();
		// The third, front-camera photo completes the mandatory set and brings up the "Algo mais a
		// registrar?" dialog.
		confirmar(tirarFoto(1, 64, 48));
		// "Algo mais a registrar?" → "Nova Foto": a fourth photo, then the video as the fifth file
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		confirmar(tirarFoto(1, 64, 48));
		File pasta = new File(Util.getPathArquivos(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp().toString()));
		// The extra photo takes the next number, 4.jpg, and the default name "Foto nº 4".
		assertEquals(new File(pasta, "4.jpg").getPath(), arquivos().get(3).getPath());
		assertEquals("Foto nº 4", arquivos().get(3).getNomeArquivo());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the dialog's positive button, the flow moves on to the video, which becomes file
		// 5.
		CameraVideoActivity filmadora = abrirProxima(CameraVideoActivity.class);
		filmadora.findViewById(R.id.btnGravar).performClick();
		MediaRecorder gravador = ReflectionHelpers.getField(filmadora, "mediaRecorder");
		assertEquals(new File(pasta, "5.mp4").getPath(), shadowOf(gravador).getOutputPath());
	}

	@Test
	public void finalizarListaArquivosEMaisTardeDeixaPendenteDeEnvio() throws Exception {
		FinalizarVistoriaActivity finalizar = ateFinalizar();
		RecyclerView lista = finalizar.findViewById(R.id.recycler_view);
		List<String> nomes = new ArrayList<>();
		for (ArquivoVistoria a : ((CardAdapterArquivoVistoria) lista.getAdapter()).getItems()) {
			nomes.add(a.getNomeArquivo());
		}
		// The cards follow the file order: three photos, then the video, then the signature.
		assertEquals("[Frente do veículo, Traseira do veículo, Vistoriador junto ao veículo, Video Local, Assinatura]", nomes.toString());
		SolicitacaoVistoria solicitacao = VistoriaSingleton.getInstance().getSolicitacaoVistoria();

		// "Refazer foto" on the first card: its example, the camera, then back here with the row replaced
		ArquivoVistoria frente = arquivos().get(0);
		// The RecyclerView lays out its cards asynchronously.
		esperar(() -> lista.getChildCount() > 0);
		lista.getChildAt(0).findViewById(R.id.btnRefazerFoto).performClick();
		clicarSim();
		passar(0);
		abrirProxima(CameraActivity.class);
		abrirProxima(ExemploFotoActivity.class).findViewById(R.id.btOk).performClick();
		FotoActivity foto = tirarFoto(0, 80, 60);
		// When a photo is retaken from the finalize screen, btCancelar is hidden.
		assertEquals(View.GONE, foto.findViewById(R.id.btCancelar).getVisibility());
		confirmar(foto);
		finalizar = abrirProxima(FinalizarVistoriaActivity.class);
		ArquivoVistoria refeita = arquivos().get(0);
		assertEquals(5, arquivos().size());
		// The retake replaces the row under the same id; there are still 5 rows.
		assertEquals(frente.getIdArquivoVistoria(), refeita.getIdArquivoVistoria());
		assertNotEquals(frente.getHash(), refeita.getHash());
		assertEquals(md5(refeita.getPath()), refeita.getHash());

		concluir(finalizar);
		// The negative button is "Mais tarde".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		passar(0);
		Intent volta = proximaTela();
		assertEquals(VistoriaPendenteActivity.class.getName(), volta.getComponent().getClassName());
		SolicitacaoVistoria gravada = DAOService.getInstance().obterSolicitacaoVistoria(
				solicitacao.getIdSolicitacaoVistoriaApp().toString()).getSolicitacaoVistoria();
		assertEquals("FINALIZADO", gravada.getSituacao());
		// Nothing has been sent yet, so no file row is SUCCESSO.
		for (ArquivoVistoria a : arquivos(solicitacao)) {
			assertNotEquals("SUCESSO", a.getStatus());
		}
		// back on the list, the inspection goes to the server and waits for its files
		Robolectric.buildActivity(VistoriaPendenteActivity.class, volta).setup();
		esperar(() -> servidor.getEstado().vistoriaDaSolicitacao(501) != null);
		assertEquals("AGUARDANDO_ENVIO_ARQUIVOS", servidor.getEstado().vistoriaDaSolicitacao(501).getString("situacao"));
	}

	@Test
	public void finalizarAgoraAbrePendenciasEnvio() throws Exception {
		FinalizarVistoriaActivity finalizar = ateFinalizar();
		Long id = VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp();
		concluir(finalizar);
		// The positive button is "Agora".
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		passar(0);
		Intent envio = proximaTela();
		assertEquals(PendenciasEnvioActivity.class.getName(), envio.getComponent().getClassName());
		// The upload screen receives the request's app id, which starts the upload at once.
		assertEquals(id, envio.getSerializableExtra("PARAM_ENVIAR_AGORA"));
	}

	@Test
	public void continuarRetomaNoPassoSeguinteComOTempoQueResta() {
		fotografarDuas();
		CameraActivity camera = abrirProxima(CameraActivity.class);
		// Leaving the camera with a confirmed "yes" returns to the pending list with the
		// inspection half done.
		camera.onBackPressed();
		clicarSim();
		passar(0);
		VistoriaPendenteActivity pendentes = abrirProxima(VistoriaPendenteActivity.class);

		ConsultarVistoriaActivity consulta = abrirSolicitacao(pendentes);
		// A started request now offers "Continuar" instead of "Começar".
		assertEquals("Continuar", ((TextView) consulta.findViewById(R.id.buttonComecar)).getText().toString());
		consulta.findViewById(R.id.buttonComecar).performClick();
		// the third photo (front camera, no example), with the time left, not a new hour
		FotoActivity foto = tirarFoto(1, 64, 48);
		// "00:5" means between 50 and 60 minutes are left, so the countdown resumed rather than
		// restarted.
		assertTrue(Contador.getFormatedTime().startsWith("00:5"));
		confirmar(foto);
		assertEquals(3, arquivos().get(2).getNumeroArquivo().intValue());
		assertEquals("Vistoriador junto ao veículo", arquivos().get(2).getNomeArquivo());
	}

	@Test
	public void tempoDaConfiguracaoEsgotadoAbreTempoEsgotado() {
		comecar().findViewById(R.id.btnAcessoriosContinuar).performClick();
		passar(600);
		abrirProxima(CameraActivity.class);
		// 3599 s after the camera opens, time is not yet up; 2 s more crosses the limit.
		passar(3599 * 1000L);
		assertFalse(VistoriaSingleton.getInstance().isTempoEsgotado());
		passar(2000);
		assertTrue(VistoriaSingleton.getInstance().isTempoEsgotado());
		abrirProxima(TempoEsgotadoActivity.class);
	}

	@Test
	public void tempoEsgotadoNaUltimaFotoObrigatoriaAbreTempoEsgotado() throws Exception {
		// configuration 101 without video and signature: the third photo is the last mandatory step
		servidor.getEstado().configuracao(101).put("fazerVideo", false).put("assinaturaClienteObrigatorio", false);
		fotografarDuas();
		abrirProxima(CameraActivity.class);
		// One second past the hour, with the camera open on the last mandatory photo.
		passar(3601 * 1000L);
		abrirProxima(TempoEsgotadoActivity.class);
	}

	/** The whole inspection of request 501 up to the screen that finalizes it. */
	private FinalizarVistoriaActivity ateFinalizar() throws Exception {
		fotografar();
		CameraVideoActivity filmadora = abrirProxima(CameraVideoActivity.class);
		filmadora.findViewById(R.id.btnGravar).performClick();
		MediaRecorder gravador = ReflectionHelpers.getField(filmadora, "mediaRecorder");
		// Writes the bytes the recorder would have produced, then stops with btnParar instead of
		// the time limit.
		Files.write(new File(shadowOf(gravador).getOutputPath()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
		filmadora.findViewById(R.id.btnParar).performClick();
		abrirProxima(VideoActivity.class).findViewById(R.id.btConfirmarFoto).performClick();
		passar(600);
		AssinaturaActivity assinatura = abrirProxima(AssinaturaActivity.class);
		// The first tap shows the signature pad and the second, after a stroke, saves it.
		assinatura.findViewById(R.id.faBtnConfirmar).performClick();
		passar(1000);
		tracar(assinatura.findViewById(R.id.signature_view));
		assinatura.findViewById(R.id.faBtnConfirmar).performClick();
		return abrirProxima(FinalizarVistoriaActivity.class);
	}

	/** "Concluir", its confirmation, and the result: "Mais tarde" (negative) or "Agora" (positive). */
	private static void concluir(FinalizarVistoriaActivity finalizar) {
		finalizar.findViewById(R.id.btnConcluirVistoria).performClick();
		clicarSim();
		// Waits, moving the clock, until the latest alert shows the success title; getTitle
		// returns a CharSequence, hence contentEquals.
		esperarPassando(() -> "Vistoria finalizada com sucesso.".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	/** Starts request 501 without accessories and takes its first two photos. */
	private void fotografarDuas() {
		comecar().findViewById(R.id.btnAcessoriosContinuar).performClick();
		// Waits past the 600 ms delay before the camera screen is queued.
		passar(600);
		abrirProxima(CameraActivity.class);
		abrirProxima(ExemploFotoActivity.class).findViewById(R.id.btOk).performClick();
		confirmar(tirarFoto(0, 64, 48));
		confirmar(tirarFoto(0, 64, 48));
	}

	/** Starts request 501 without accessories and takes its three photos. */
	private void fotografar() {
		fotografarDuas();
		confirmar(tirarFoto(1, 64, 48));
		// all mandatory photos taken: "Algo mais a registrar?"
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Logs in, syncs, opens request 501 from the pending list and taps "Começar". */
	private AcessoriosActivity comecar() {
		abrirConsulta().findViewById(R.id.buttonComecar).performClick();
		return abrirProxima(AcessoriosActivity.class);
	}

	/** Logs in, syncs and opens request 501 from the pending list. */
	private ConsultarVistoriaActivity abrirConsulta() {
		VistoriaPendenteActivity pendentes = entrar();
		// Syncing pulls request 501 and its configuration from the test server.
		shadowOf(pendentes).clickMenuItem(R.id.actionSincronizar);
		// the sync asks for the example photos half a second after it ends
		esperar(() -> {
			// Each poll advances the clock 100 ms until ImageSaver reports the example image
			// saved.
			passar(100);
			return new ImageSaver().setFileName("1001.jpg").isFileExists();
		});
		ConsultarVistoriaActivity consulta = abrirSolicitacao(pendentes);
		// A request that has not started shows "Começar".
		assertEquals("Começar", ((TextView) consulta.findViewById(R.id.buttonComecar)).getText().toString());
		return consulta;
	}

	private static ConsultarVistoriaActivity abrirSolicitacao(VistoriaPendenteActivity pendentes) {
		RecyclerView lista = pendentes.findViewById(R.id.recycler_view_resultado_Pesquisa);
		esperar(() -> lista.getChildCount() > 0);
		for (int i = 0; i < lista.getChildCount(); i++) {
			// Clicks each card whose text1 contains ABC1D23; abrirProxima then takes the screen it
			// queued.
			if (((TextView) lista.getChildAt(i).findViewById(R.id.text1)).getText().toString().contains("ABC1D23")) {
				lista.getChildAt(i).findViewById(R.id.card_view).performClick();
			}
		}
		return abrirProxima(ConsultarVistoriaActivity.class);
	}

	/** The camera screen the app opened takes a picture of the given size with the given camera. */
	private static FotoActivity tirarFoto(int idCamera, int largura, int altura) {
		CameraActivity camera = abrirProxima(CameraActivity.class);
		assertFalse(camera.isFinishing());
		// Checks that the requested camera id was the one opened.
		assertEquals(idCamera, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.panel_take_photo).performClick();
		// the shadow camera delivers no bytes: the JPEG a device would give
		Bitmap b = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Compressed at quality 90 into the byte array handed to the callback.
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The callback is invoked directly, with no Camera object.
		camera.onPictureTaken(jpeg.toByteArray(), null);
		return abrirProxima(FotoActivity.class);
	}

	private static void confirmar(FotoActivity foto) {
		foto.findViewById(R.id.btConfirmarFoto).performClick();
		// Waits past the 600 ms delay that follows confirming.
		passar(600);
	}

	private static void clicarSim() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** A finger stroke across the middle of the view. */
	private static void tracar(View v) {
		long t = SystemClock.uptimeMillis();
		// Down at the left edge, a move to the middle, and up at the right edge, 10 ms apart, all
		// at mid-height.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, v.getWidth(), y, 0));
	}

	private static List<ArquivoVistoria> arquivos() {
		return arquivos(VistoriaSingleton.getInstance().getSolicitacaoVistoria());
	}

	private static List<ArquivoVistoria> arquivos(SolicitacaoVistoria solicitacao) {
		return DAOService.getInstance().obterArquivosVistoriaPorIdSolicitacaoApp(solicitacao.getIdSolicitacaoVistoriaApp().toString());
	}

	private static String md5(String caminho) throws Exception {
		try (FileInputStream in = new FileInputStream(caminho)) {
			// Hashes the file's stream; try-with-resources closes it even if hashing fails.
			return DigestUtils.md5Hex(in);
		}
	}

	private static Location posicao() {
		Location posicao = new Location(LocationManager.GPS_PROVIDER);
		posicao.setLatitude(LATITUDE);
		posicao.setLongitude(-46.6559);
		// The fix is stamped with the current time.
		posicao.setTime(System.currentTimeMillis());
		return posicao;
	}

	private static Camera.CameraInfo camera(int lado, int orientacao) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Sets the facing and mounting orientation that ShadowCamera reports for the camera id.
		info.facing = lado;
		info.orientation = orientacao;
		return info;
	}
}
