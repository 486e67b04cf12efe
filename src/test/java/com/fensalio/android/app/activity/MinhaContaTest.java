/*
 * Opens "Minha Conta" from the drawer, waits for the profile to arrive from the test server, edits
 * the name and saves through the phone field's Done action. It then checks the server's copy and a
 * freshly built screen. A second save with an address lacking "@" must show the error dialog and
 * leave the server's e-mail at LOGIN.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** "Minha Conta" loads the user from the server and saves the edits there. */
public class MinhaContaTest extends TesteBase {

	@Test
	public void mostraSalvaEReabreOsDadosERecusaEmailInvalido() throws Exception {
		VistoriaPendenteActivity pendentes = entrar();
		NavigationView menu = pendentes.findViewById(R.id.nav_view);
		// The drawer handler is called directly with the menu item, skipping the drawer UI.
		pendentes.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_minha_conta));
		Intent intent = proximaTela();
		assertEquals(MinhaContaActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the captured Intent, so the screen receives the same extras the drawer gave
		// it.
		MinhaContaActivity conta = Robolectric.buildActivity(MinhaContaActivity.class, intent).setup().get();
		// The fields are filled asynchronously from the server, so the test polls until the name
		// appears.
		esperar(() -> texto(conta, R.id.txtNomeUsuario).equals("Carlos Andrade"));
		assertEquals(LOGIN, texto(conta, R.id.txtEmail));
		assertEquals("529.982.247-25", texto(conta, R.id.txtCpfCnpj));

		((EditText) conta.findViewById(R.id.txtNomeUsuario)).setText("Carlos Andrade Lima");
		salvar(conta);
		esperar(() -> ShadowDialog.getLatestDialog() != null && mensagemDoDialogo().equals("Cadastro atualizado com sucesso."));
		// This server-side user object is read again after the invalid save, to prove the e-mail
		// was not overwritten.
		JSONObject usuario = servidor.getEstado().usuarioPorLogin(LOGIN);
		assertEquals("Carlos Andrade Lima", usuario.getString("nomeUsuario"));

		// A second instance built from the same Intent proves the saved name comes back from the
		// server, not from the old screen's fields.
		MinhaContaActivity reaberta = Robolectric.buildActivity(MinhaContaActivity.class, intent).setup().get();
		esperar(() -> texto(reaberta, R.id.txtNomeUsuario).equals("Carlos Andrade Lima"));

		((EditText) reaberta.findViewById(R.id.txtEmail)).setText("carlos.vistoriador.example");
		salvar(reaberta);
		esperar(() -> mensagemDoDialogo().equals("E-mail inválido."));
		assertEquals(LOGIN, usuario.getString("email"));
	}

	/** "Done" on the phone field saves the form (after the screen's 500 ms delay). */
	private static void salvar(MinhaContaActivity conta) {
		((EditText) conta.findViewById(R.id.txtTelefone)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		passar(500);
	}

	private static String texto(MinhaContaActivity conta, int id) {
		// Reads the current text of the EditText with the given id.
		return ((EditText) conta.findViewById(id)).getText().toString();
	}
}
