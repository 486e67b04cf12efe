/*
 * Checks entering an inspection code by hand and through the ?codigoAvulso= link, with and without
 * a logged-in user. With a user, the link leads to the pending list. The request is then fetched
 * from the server and stored, so DAOService.obterVistoriaPorCodigo finds it. Without a user, it
 * ends on VistoriaPorCodigoActivity with the code filled in and the "Aplicativo descontinuado"
 * notice. link() also asserts that the manifest resolves the browser intent to DeepLinkActivity.
 */
package com.fensalio.android.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Code entry and the ?codigoAvulso= deep link, against the stand-in server. */
public class DeepLinkTest extends TesteBase {

	/**
	 * 73519 is the code the server knows; the unknown-code test replaces it with 99999.
	 */
	private static final String LINK = "https://vistoria.servidor.example/app?codigoAvulso=73519";

	@Test
	public void confirmarCodigoMostraAviso() {
		VistoriaPorCodigoActivity tela = Robolectric.buildActivity(VistoriaPorCodigoActivity.class).setup().get();
		((EditText) tela.findViewById(R.id.edtCodigoVistoria)).setText("73519");
		tela.findViewById(R.id.btnConfirmarCodigoVistoria).performClick();
		assertEquals("Aplicativo descontinuado", tituloDoAviso());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The notice's negative button finishes the code screen.
		esperar(tela::isFinishing);
	}

	@Test
	public void linkComUsuarioLogadoBuscaASolicitacaoNoServidorEAGuarda() {
		entrar();
		// Before the link the code is not stored locally, so the later success can only come from
		// the link's fetch.
		assertFalse(DAOService.getInstance().obterVistoriaPorCodigo("73519").getStatus().isSucesso());
		Robolectric.buildActivity(DeepLinkActivity.class, link()).setup();
		VistoriaPendenteActivity pendentes = abrirProxima(VistoriaPendenteActivity.class);
		esperar(() -> DAOService.getInstance().obterVistoriaPorCodigo("73519").getStatus().isSucesso());
		SolicitacaoVistoria guardada = DAOService.getInstance().obterVistoriaPorCodigo("73519").getSolicitacaoVistoriaGravada();
		// 503 and this key are the server's id and token for code 73519.
		assertEquals(Integer.valueOf(503), guardada.getIdSolicitacaoVistoriaServer());
		assertEquals("chave-vistoria-73519", guardada.getTokenVistoriaCodigo());
	}

	@Test
	public void linkComCodigoDesconhecidoMostraAMensagemDoServidorUmaVezSo() {
		entrar();
		// setData swaps only the URI, keeping the VIEW action and BROWSABLE category from link().
		Robolectric.buildActivity(DeepLinkActivity.class, link().setData(Uri.parse(LINK.replace("73519", "99999")))).setup();
		ActivityController<VistoriaPendenteActivity> pendentes = controlador(VistoriaPendenteActivity.class).setup();
		esperar(() -> mostrouDialogo("Código de vistoria não encontrado."));
		// The progress dialog is gone once the error is shown.
		assertFalse(pendentes.get().getProgressDialog().isShowing());

		// back on the list, the link is not handled again: no new "Processando"
		long processando = processando();
		pendentes.pause().resume();
		assertEquals(processando, processando());
	}

	@Test
	public void linkSemUsuarioTerminaNoAvisoDaVistoriaPorCodigo() {
		Robolectric.buildActivity(DeepLinkActivity.class, link()).setup();
		VistoriaPorCodigoActivity tela = abrirProxima(VistoriaPorCodigoActivity.class);
		assertEquals("73519", ((EditText) tela.findViewById(R.id.edtCodigoVistoria)).getText().toString());
		assertEquals("Aplicativo descontinuado", tituloDoAviso());
	}

	/** The link the server gives out, as a browser would hand it on; the manifest must route it here. */
	private static Intent link() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addCategory(Intent.CATEGORY_BROWSABLE);
		// resolveActivity with flags 0 asks the package manager which activity takes this intent,
		// as a browser handing on the link would.
		ResolveInfo destino = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(DeepLinkActivity.class.getName(), destino.activityInfo.name);
		return intent;
	}

	/** How many "Processando" dialogs (the link's and the login's) the app showed. */
	private static long processando() {
		// String.valueOf turns a null message into "null", so dialogs without a message simply
		// fail the match.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog
				&& "Aguarde...".equals(String.valueOf(Shadows.shadowOf((ProgressDialog) d).getMessage()))).count();
	}

	private static String tituloDoAviso() {
		// Reads the title view of the most recently shown dialog; the notice must be that dialog.
		android.widget.TextView titulo = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
		return titulo.getText().toString();
	}
}
