/*
 * Tests login, with and without the server, along with splash routing and the stored server clock.
 * Logging in with the server checks fields and passwords; without it, only a user already stored
 * on the phone gets in, and only with the right password. The tests log in with entrar and check
 * Util.getUsuarioLogado. The DAOs over MyApplication's context show what reached the local
 * database. The server address is the system property visto.servidor.url, which one test points at
 * an unreachable port and restores in finally.
 */
package com.fensalio.android.app.activity;

import android.widget.EditText;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.dao.ContratanteVistoriaDAO;
import com.fensalio.android.app.dao.ParametroDAO;
import com.fensalio.android.app.dao.UsuarioDAO;
import com.fensalio.android.app.modelo.Parametro;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.util.GlobalsUtil;
import com.fensalio.android.app.util.SecureDate;
import com.fensalio.android.app.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start with a logged-in user, logging in and the server clock, against the stand-in server. */
public class LoginTest extends TesteBase {

	@Test
	public void loginValidaCamposRecusaSenhaErradaEEntra() {
		LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tela.findViewById(R.id.btnConectar).performClick();
		// Empty fields are refused on the phone, with this message.
		assertEquals("Preencha o seu login e sua senha", mensagemDoDialogo());

		((EditText) tela.findViewById(R.id.edtLogin)).setText(LOGIN);
		((EditText) tela.findViewById(R.id.edtSenha)).setText("errada");
		tela.findViewById(R.id.btnConectar).performClick();
		// The wait ends once the dialog shows something other than the empty-field message, namely
		// the server's answer, whose text mentions senha.
		esperar(() -> !mensagemDoDialogo().equals("Preencha o seu login e sua senha"));
		assertTrue(mensagemDoDialogo().toLowerCase().contains("senha"));
		assertEquals(null, Util.getUsuarioLogado(MyApplication.getContext()));

		entrar();
		Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
		assertNotNull(usuario);
		assertEquals(LOGIN, usuario.getLogin());
		assertNotNull(usuario.getTokenLogin());
		ContratanteVistoriaDAO contratantes = new ContratanteVistoriaDAO(MyApplication.getContext());
		contratantes.openToRead();
		// Logging in also stores the user's contractors locally.
		assertFalse(contratantes.obterTodos().isEmpty());
		contratantes.close();
	}

	@Test
	public void novoLoginSemServidorUsaOUsuarioGuardadoESoComASenhaCerta() {
		entrar().getNavigationView().getMenu().performIdentifierAction(R.id.nav_sair, 0);
		assertEquals(null, Util.getUsuarioLogado(MyApplication.getContext()));
		// Port 1 on loopback refuses connections, so every server call fails.
		System.setProperty("visto.servidor.url", "http://127.0.0.1:1/servico");
		try {
			LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) tela.findViewById(R.id.edtLogin)).setText(LOGIN);
			((EditText) tela.findViewById(R.id.edtSenha)).setText("errada");
			tela.findViewById(R.id.btnConectar).performClick();
			// With no server and a wrong password, the user gets the server-down message and stays
			// logged out.
			esperar(() -> mostrouDialogo("Servidor indisponível. Tente mais tarde."));
			assertEquals(null, Util.getUsuarioLogado(MyApplication.getContext()));

			((EditText) tela.findViewById(R.id.edtSenha)).setText(SENHA);
			// With the right password the stored user logs in without the server.
			tela.findViewById(R.id.btnConectar).performClick();
			abrirProxima(VistoriaPendenteActivity.class);
			assertEquals(LOGIN, Util.getUsuarioLogado(MyApplication.getContext()).getLogin());
		} finally {
			// Restored in finally, so later tests reach the test server even when an assertion
			// fails.
			System.setProperty("visto.servidor.url", servidor.getUrlBase());
		}
	}

	@Test
	public void entrarDeNovoDepoisDeSairUsaAChaveDoUsuarioQueEntrou() throws Exception {
		// Copied through toString into a new JSONObject, so changing the copy leaves LOGIN's
		// record as it was.
		JSONObject outro = new JSONObject(servidor.getEstado().usuarioPorLogin(LOGIN).toString());
		servidor.getEstado().getUsuarios().add(outro.put("codUsuario", 2).put("login", "bia@vistoriador.example").put("email", "bia@vistoriador.example"));
		entrar().getNavigationView().getMenu().performIdentifierAction(R.id.nav_sair, 0);
		entrar("bia@vistoriador.example", SENHA).getNavigationView().getMenu().performIdentifierAction(R.id.nav_sair, 0);
		// the user already on the phone is checked locally: no server login sets a key
		entrar();
		Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());
		assertEquals(LOGIN, usuario.getLogin());
		// The Authorization header carries LOGIN's token, not the one left over from bia's login.
		assertEquals("Bearer " + usuario.getTokenLogin(), GlobalsUtil.getAuthorizationHeader());
	}

	@Test
	public void splashComUsuarioLogadoAbreVistoriasPendentes() {
		entrar();
		Robolectric.buildActivity(Splash.class).setup();
		// 2100 ms is past the splash delay, which InicioTest places between 1100 and 2100 ms.
		passar(2100);
		abrirProxima(VistoriaPendenteActivity.class);
	}

	@Test
	public void retomarUmaTelaGuardaORelogioDoServidor() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		ParametroDAO parametros = new ParametroDAO(MyApplication.getContext());
		// Each check opens and closes the parameters table, so every poll reads fresh data.
		esperar(() -> {
			parametros.openToRead();
			Parametro p = parametros.obterParametroPorNome("ULTIMA_DATA_SERVER");
			parametros.close();
			return p != null;
		});
		parametros.openToRead();
		String data = parametros.obterParametroPorNome("ULTIMA_DATA_SERVER").getValorParametro();
		parametros.close();
		String agora = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		// Only the first 10 characters, yyyyMMddHH, are compared, so the stored date has to agree
		// with the local clock to the hour.
		assertEquals(agora.substring(0, 10), data.substring(0, 10));
		assertNotNull(SecureDate.getInstance().getDate());
	}
}
