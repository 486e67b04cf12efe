package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** With no user, Splash leads to Inicio, whose buttons open their screens. */
public class InicioTest extends TesteBase {

	@Test
	public void splashSemUsuarioAbreInicioDepoisDoAtraso() {
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		passar(1000);
		assertNull(proximaTela());
		// left and back within the delay: the delay starts again, and one Inicio opens
		splash.pause().resume();
		passar(1100);
		assertNull(proximaTela());
		passar(1000);
		assertEquals(InicioActivity.class.getName(), proximaTela().getComponent().getClassName());
		assertNull(proximaTela());
		// back from Inicio leaves the app instead of coming to the splash again
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void botoesDoInicioAbremSuasTelas() {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		verificarClique(inicio, R.id.btn_nova_vistoria, VistoriaPorCodigoActivity.class, R.id.btnConfirmarCodigoVistoria);
		verificarClique(inicio, R.id.btn_entrar, LoginActivity.class, R.id.btnConectar);
		verificarClique(inicio, R.id.btn_criar_conta, SignupActivity.class, R.id.btnVistoriador);
	}

	private void verificarClique(Activity inicio, int botao, Class<? extends Activity> tela, int vistaDaTela) {
		inicio.findViewById(botao).performClick();
		Intent intent = proximaTela();
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		Activity aberta = Robolectric.buildActivity(tela, intent).setup().get();
		assertNotNull(aberta.findViewById(vistaDaTela));
	}
}
