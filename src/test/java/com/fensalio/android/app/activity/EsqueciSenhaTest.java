/*
 * Walks the forgot-password flow. EsqueciSenhaActivity asks the server for a code by e-mail,
 * CadastroSenhaActivity takes the code and a new password, and LoginActivity then logs in with
 * that password. The first test reads the issued code from servidor.getEstado().getCodigosSenha().
 * The second test checks the local field checks and a wrong code, and that cancelling clears
 * VistoriaSingleton's waiting-for-code flag.
 */
package com.fensalio.android.app.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Forgot password, against the stand-in server. */
public class EsqueciSenhaTest extends TesteBase {

	@Test
	public void codigoDoServidorCadastraNovaSenhaQueEntra() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txtEsqueciMinhaSenha).performClick();
		EsqueciSenhaActivity esqueci = abrirProxima(EsqueciSenhaActivity.class);

		pedirCodigo(esqueci, "ninguem@nada.example");
		// An unknown e-mail leaves the user on the same screen with the server's message, so the
		// same activity is used to ask again.
		esperar(() -> "E-mail não cadastrado.".equals(mensagemDoDialogo()));

		pedirCodigo(esqueci, LOGIN);
		CadastroSenhaActivity cadastro = abrirProxima(CadastroSenhaActivity.class);
		// The code the server issued, keyed by the user's e-mail.
		String codigo = servidor.getEstado().getCodigosSenha().get(LOGIN);
		assertNotNull(codigo);
		escrever(cadastro, R.id.edtCodigoConfirmacao, codigo);
		escrever(cadastro, R.id.edtSenha, "novaSenha9");
		escrever(cadastro, R.id.edtConfirmacaoSenha, "novaSenha9");
		cadastro.findViewById(R.id.btnEnviarCodigo).performClick();
		esperar(() -> "Senha cadastrada com sucesso.".equals(mensagemDoDialogo()));
		// Cancelling the success dialog leads on to a new LoginActivity.
		ShadowDialog.getLatestDialog().cancel();

		LoginActivity novoLogin = abrirProxima(LoginActivity.class);
		escrever(novoLogin, R.id.edtLogin, LOGIN);
		escrever(novoLogin, R.id.edtSenha, "novaSenha9");
		novoLogin.findViewById(R.id.btnConectar).performClick();
		abrirProxima(VistoriaPendenteActivity.class);
	}

	@Test
	public void cadastroSenhaConfereCamposERecusaCodigoErrado() {
		EsqueciSenhaActivity esqueci = Robolectric.buildActivity(EsqueciSenhaActivity.class).setup().get();
		pedirCodigo(esqueci, LOGIN);
		CadastroSenhaActivity cadastro = abrirProxima(CadastroSenhaActivity.class);
		assertEquals(LOGIN, ((TextView) cadastro.findViewById(R.id.emailRequerido)).getText().toString());
		// Field checks come before any request, in order: length first (5 characters fails, 6
		// passes), then whether both passwords match.
		escrever(cadastro, R.id.edtCodigoConfirmacao, "000000x");
		escrever(cadastro, R.id.edtSenha, "12345");
		escrever(cadastro, R.id.edtConfirmacaoSenha, "12345");
		cadastro.findViewById(R.id.btnEnviarCodigo).performClick();
		assertEquals("Sua senha deve conter no minimo 6 caracteres.", mensagemDoDialogo());
		escrever(cadastro, R.id.edtSenha, "123456");
		cadastro.findViewById(R.id.btnEnviarCodigo).performClick();
		assertEquals("As senhas não conferem.", mensagemDoDialogo());

		escrever(cadastro, R.id.edtConfirmacaoSenha, "123456");
		// a slow server: the click returns before the answer comes
		servidorLento(3000);
		cadastro.findViewById(R.id.btnEnviarCodigo).performClick();
		// With the server delayed 3 s the click returns before the answer, so the invalid-code
		// message is absent at first and appears later.
		assertFalse(mostrouDialogo("Código inválido."));
		esperar(() -> "Código inválido.".equals(mensagemDoDialogo()));
		// After a refused code the app is still waiting for a code, and the server's password is
		// unchanged.
		assertTrue(VistoriaSingleton.getInstance().isAguardandoCodigoSenha());
		assertEquals(SENHA, servidor.getEstado().usuarioPorLogin(LOGIN).optString("senha"));

		cadastro.findViewById(R.id.btnCancelarEvnio).performClick();
		// Cancel clears the waiting flag and returns to the login screen.
		assertFalse(VistoriaSingleton.getInstance().isAguardandoCodigoSenha());
		assertEquals(LoginActivity.class.getName(), proximaTela().getComponent().getClassName());
	}

	private static void pedirCodigo(EsqueciSenhaActivity tela, String email) {
		escrever(tela, R.id.edtEmail, email);
		tela.findViewById(R.id.btnConfirmarEsqueciSenha).performClick();
		passar(500);
	}

	private static void escrever(android.app.Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}
}
