package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** With no user, Splash leads to Inicio, whose buttons open their screens. */
public class InicioTest extends TesteBase {

	@Test
	public void splashSemUsuarioAbreInicioDepoisDoAtraso() {
		Robolectric.buildActivity(Splash.class).setup();
		passar(1000);
		assertNull(proximaTela());
		passar(1100);
		assertEquals(InicioActivity.class.getName(), proximaTela().getComponent().getClassName());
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
