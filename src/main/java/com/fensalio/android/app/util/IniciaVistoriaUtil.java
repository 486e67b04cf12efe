package com.fensalio.android.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fensalio.android.app.activity.AcessoriosActivity;
import com.fensalio.android.app.activity.AssinaturaActivity;
import com.fensalio.android.app.activity.CameraActivity;
import com.fensalio.android.app.activity.CameraVideoActivity;
import com.fensalio.android.app.activity.FinalizarVistoriaActivity;
import com.fensalio.android.app.activity.FinalizarVistoriaPorCodigoActivity;
import com.fensalio.android.app.activity.TempoEsgotadoActivity;
import com.fensalio.android.app.activity.VistoriaPorCodigoActivity;
import com.fensalio.android.app.contador.Contador;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.Status;
import com.fensalio.android.app.service.vo.PassoVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.Date;
import java.util.List;

/**
 * Entrada no fluxo da vistoria: acessórios (quando a configuração tem), fotos na ordem da
 * configuração (CameraActivity), vídeo, assinatura e a tela de finalizar. Os passos vêm do
 * VistoriaSingleton.
 */
public class IniciaVistoriaUtil {

	/**
	 * Inicia ou retoma a vistoria da solicitação e abre a tela do passo em que ela está.
	 * <ul>
	 * <li>pendente de finalizar: tela de finalizar (verificar e finalizar);</li>
	 * <li>nenhum arquivo gravado ainda: acessórios, quando a configuração tem, senão começa agora o
	 * tempo da vistoria e abre o primeiro passo;</li>
	 * <li>já com arquivos: retoma com o tempo que resta (esgotado: TempoEsgotadoActivity) no primeiro
	 * passo ainda não feito.</li>
	 * </ul>
	 */
	public static void inicializarVistoria(SolicitacaoVistoria solicitacao, Activity activity) {
		// A data de início é gravada só na primeira vez, para a retomada manter o horário original.
		if (solicitacao.getDataInicioVistoria() == null) {
			solicitacao.setDataInicioVistoria(new Date());
			DAOService.getInstance().salvarSolicitacaoVistoria(solicitacao);
		}

		VistoriaSingleton vistoriaSingleton = VistoriaSingleton.getInstance();
		Status status = vistoriaSingleton.inicializarVistoria(solicitacao);
		if (!status.isSucesso()) {
			Util.showMessage(activity, "Erro", status.getMensagem());
			return;
		}

		// Os arquivos já gravados (fotos, "Video Local", "Assinatura") tiram seus passos da fila.
		List<ArquivoVistoria> arquivosGravados = DAOService.getInstance()
				.obterArquivosVistoriaPorIdSolicitacaoApp(solicitacao.getIdSolicitacaoVistoriaApp().toString());
		vistoriaSingleton.adicionarArquivosVistoria(arquivosGravados);

		// Pendente de finalizar: o contador já foi iniciado pelo VistoriaSingleton.
		if (solicitacao.getPendenteFinalizar()) {
			abrirTelaFinalizar(activity);
			return;
		}

		if (Util.isEmpty(arquivosGravados)) {
			// A tela de acessórios grava a data de início e inicia o contador ao continuar.
			if (!vistoriaSingleton.isRefazerVistoria() && !Util.isEmpty(DAOService.getInstance().obterAcessoriosPorContratante(
					solicitacao.getIdContratanteVistoria(), vistoriaSingleton.getConfiguracaoVistoria().getIdConfiguracaoVistoria()))) {
				abrirTela(activity, AcessoriosActivity.class);
				return;
			}
			// Sem acessórios, o tempo da vistoria começa agora, como ao continuar nos acessórios.
			solicitacao.setDataInicioVistoria(new Date());
			DAOService.getInstance().salvarSolicitacaoVistoria(solicitacao);
		}

		long tempoRestante = vistoriaSingleton.getTempoRestanteVistoria();
		if (tempoRestante <= 0) {
			vistoriaSingleton.setTempoEsgotado(true);
			abrirTela(activity, TempoEsgotadoActivity.class);
			return;
		}
		Contador.initInstance(tempoRestante, 1000L).start();
		abrirPassoAtual(activity);
	}

	/**
	 * A solicitação já tinha data de início: relê a gravada no banco e retoma por
	 * inicializarVistoria.
	 */
	public static void vistoriaJaIniciada(String idSolicitacaoVistoriaApp, Activity activity) {
		SolicitacaoVistoria solicitacao = DAOService.getInstance().obterSolicitacaoVistoria(idSolicitacaoVistoriaApp).getSolicitacaoVistoria();
		if (solicitacao != null) {
			inicializarVistoria(solicitacao, activity);
		}
	}

	/**
	 * Quando há vistoria por código iniciada e não finalizada (dentro do tempo ou pendente de
	 * finalizar), abre a tela de vistoria por código, que pergunta se deseja continuá-la, e
	 * devolve true.
	 */
	public static boolean verificarVistoriaCodigoPendente(Activity activity) {
		SolicitacaoVistoria pendente = DAOService.getInstance().getUltimaVistoriaCodigoPendenteFinalizar().getSolicitacaoVistoria();
		if (pendente == null) {
			return false;
		}
		abrirTela(activity, VistoriaPorCodigoActivity.class);
		return true;
	}

	/**
	 * Refaz o arquivo escolhido (o FotoCamera já foi preparado com ele pelo chamador): o passo atual
	 * passa a ser o desse arquivo e abre a câmera de vídeo, para um vídeo, ou a de foto.
	 */
	public static void openCameraActivity(Activity activity, ArquivoVistoria arquivoVistoria) {
		VistoriaSingleton.getInstance().revisarPassoVistoria(arquivoVistoria);
		if (VistoriaSingleton.getInstance().getPassoAtual().isVideo()) {
			abrirCamera(activity, CameraVideoActivity.class);
		} else {
			abrirCamera(activity, CameraActivity.class);
		}
	}

	/**
	 * Pula vídeo e assinatura que já têm arquivo e abre a tela do passo atual; sem passo, a de
	 * finalizar.
	 */
	private static void abrirPassoAtual(Activity activity) {
		VistoriaSingleton vistoriaSingleton = VistoriaSingleton.getInstance();
		PassoVistoria passo = vistoriaSingleton.getPassoAtual();
		while (passo != null && ((passo.isVideo() && !vistoriaSingleton.isVideoPendente())
				|| (passo.isAssinatura() && !vistoriaSingleton.isAssinaturaPendente()))) {
			vistoriaSingleton.proximoPasso();
			passo = vistoriaSingleton.getPassoAtual();
		}

		if (passo == null) {
			abrirTelaFinalizar(activity);
		} else if (passo.isFoto()) {
			if (vistoriaSingleton.isConfiguracaoFotoPossuiExemplo()) {
				vistoriaSingleton.setExibirFotoModelo(true);
			}
			abrirCamera(activity, CameraActivity.class);
		} else if (passo.isVideo()) {
			abrirCamera(activity, CameraVideoActivity.class);
		} else if (passo.isAssinatura()) {
			abrirTela(activity, AssinaturaActivity.class);
		} else {
			abrirTelaFinalizar(activity);
		}
	}

	private static void abrirTelaFinalizar(Activity activity) {
		boolean porCodigo = VistoriaSingleton.getInstance().isVistoriaPorCodigo(activity);
		abrirTela(activity, porCodigo ? FinalizarVistoriaPorCodigoActivity.class : FinalizarVistoriaActivity.class);
	}

	/**
	 * Sem a permissão da câmera a tela não abre: avisa e pede a permissão.
	 */
	private static void abrirCamera(Activity activity, Class<? extends Activity> tela) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			abrirTela(activity, tela);
		} else {
			Util.showMessage(activity, "Permissão", "Não é possível realizar Vistoria sem o acesso a Camera.");
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	/**
	 * CLEAR_TOP, como as demais telas da vistoria: uma instância já aberta é reaproveitada.
	 */
	private static void abrirTela(Activity activity, Class<? extends Activity> tela) {
		Intent intent = new Intent(activity, tela);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
