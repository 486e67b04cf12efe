/*
 * Drives the sign-up flow through Robolectric. Each test reaches SignupActivity from the start
 * screen's create-account button via abrirSignup, then clicks its buttons and checks the dialogs,
 * toasts and next screens. The lead test fills the form with escrever and reads back what the
 * server state recorded, so its assertions show how the app normalizes input before sending. The
 * last test builds the lead screen directly and walks its validation messages in order, ending
 * with no lead recorded.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sign-up menu and the "saber mais" lead, against the stand-in server. */
public class SignupTest extends TesteBase {

	/**
	 * Runs the same path once per button, showing that the positive and the negative button of the
	 * notice both finish the sign-up screen; a fresh screen is opened on each pass because the
	 * previous one is already finishing.
	 */
	@Test
	public void vistoriadorMostraAvisoCujosBotoesFecham() {
		for (int botao : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			SignupActivity signup = abrirSignup();
			signup.findViewById(R.id.btnVistoriador).performClick();
			// Taken right after the click, the latest dialog is the notice the inspector button
			// opened.
			AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Este aplicativo não é mais mantido.\n\nBaixe o novo app para continuar usando nossos serviços.", mensagemDoDialogo());
			aviso.getButton(botao).performClick();
			// Waits until the screen reports finishing instead of asserting at once after the
			// button click.
			esperar(signup::isFinishing);
		}
	}

	@Test
	public void codigoAbreVistoriaPorCodigoESaberMaisEnviaOLead() {
		// Both the code button and the lead button are pressed on this one sign-up screen;
		// abrirProxima after each click takes the screen that click started.
		SignupActivity signup = abrirSignup();
		signup.findViewById(R.id.btnCodigo).performClick();
		abrirProxima(VistoriaPorCodigoActivity.class);

		signup.findViewById(R.id.btnSaberMais).performClick();
		QueroSaberMaisActivity tela = abrirProxima(QueroSaberMaisActivity.class);
		passar(1000);
		// An address with no dot after the at sign is refused with a validation dialog, and this
		// attempt sends nothing, as the single lead counted below shows.
		escrever(tela, R.id.edtEmail, "joana@empresa");
		tela.findViewById(R.id.btnConfirmar).performClick();
		assertEquals("Favor informar um e-mail válido.", mensagemDoDialogo());

		passar(1000);
		escrever(tela, R.id.edtNome, "Joana");
		escrever(tela, R.id.edtNomeEmpresa, "Frota Azul");
		// The surrounding spaces and the capitals are kept on purpose, so the stored lead shows
		// the address trimmed and lowercased.
		escrever(tela, R.id.edtEmail, " Joana@FrotaAzul.example ");
		// Eleven digits are stored as (11) 98765-4321: the area code in parentheses, then five
		// digits, a dash and four digits.
		escrever(tela, R.id.edtFone1, "11987654321");
		tela.findViewById(R.id.btnConfirmar).performClick();
		passar(500);
		// After a successful send the app returns to the start screen and shows the confirmation
		// toast.
		abrirProxima(InicioActivity.class);
		assertEquals("Dados enviados com sucesso. Aguarde nosso Contato!", ShadowToast.getTextOfLatestToast());
		List<JSONObject> leads = servidor.getEstado().getLeads();
		// Exactly one lead proves that the refused first attempt reached nothing on the server.
		assertEquals(1, leads.size());
		assertEquals("joana@frotaazul.example", leads.get(0).optString("email"));
		assertEquals("(11) 98765-4321", leads.get(0).optString("fone1"));
	}

	/**
	 * Checks the lead form's fields one at a time: name, then company, then phone. Each failing
	 * field gives its own message while the ones before it are valid.
	 */
	@Test
	public void saberMaisConfereNomeEmpresaETelefone() {
		QueroSaberMaisActivity tela = Robolectric.buildActivity(QueroSaberMaisActivity.class).setup().get();
		escrever(tela, R.id.edtEmail, "joana@frotaazul.example");
		// Nine digits, so once the name and company pass, the phone check is the one left to fail.
		escrever(tela, R.id.edtFone1, "113333444");
		// Each pair is the name typed and the message expected. A one-letter name fails the name
		// check, and with a full name the one-letter company fails next, so a single letter counts
		// as not filled in for both fields.
		String[][] passos = {{"J", "Favor informar o seu Nome."}, {"Joana", "Favor informar o nome da Empresa."}};
		escrever(tela, R.id.edtNomeEmpresa, "F");
		for (String[] passo : passos) {
			escrever(tela, R.id.edtNome, passo[0]);
			passar(1000);
			tela.findViewById(R.id.btnConfirmar).performClick();
			assertEquals(passo[1], mensagemDoDialogo());
		}
		escrever(tela, R.id.edtNomeEmpresa, "Frota Azul");
		passar(1000);
		tela.findViewById(R.id.btnConfirmar).performClick();
		assertEquals("Favor informar o Telefone corretamente.", mensagemDoDialogo());
		// The field was reformatted as it was set: nine digits become (11) 3333-444, the area code
		// then groups of four and three.
		assertEquals("(11) 3333-444", ((EditText) tela.findViewById(R.id.edtFone1)).getText().toString());
		// The error dialog is dismissed so the next click can be checked for raising another one.
		ShadowDialog.getLatestDialog().dismiss();
		tela.findViewById(R.id.btnConfirmar).performClick();
		// After the immediate second press the latest dialog is not showing, so that press put up
		// no visible dialog, and no lead was ever recorded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(servidor.getEstado().getLeads().isEmpty());
	}

	/**
	 * Reaches sign-up the way a user does, through the start screen's create-account button, so
	 * every test also covers that navigation.
	 */
	private static SignupActivity abrirSignup() {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		inicio.findViewById(R.id.btn_criar_conta).performClick();
		return abrirProxima(SignupActivity.class);
	}

	/**
	 * Sets the text directly; text watchers on the field still react to setText, which is why the
	 * phone field gets reformatted in the validation test.
	 */
	private static void escrever(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}
}
