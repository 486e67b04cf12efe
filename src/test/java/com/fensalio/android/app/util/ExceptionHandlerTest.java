/*
 * After a login, throws an exception on a thread no code catches. It checks that exactly one
 * report reached the server, naming the exception and the logged-in LOGIN, and that About shows
 * its error view with the stack trace hidden until btnVerLog is tapped.
 */
package com.fensalio.android.app.util;

import android.view.View;
import android.widget.TextView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.activity.AboutActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An uncaught exception is reported to the server and shown in About's error view. */
public class ExceptionHandlerTest extends TesteBase {

	@Test
	public void excecaoNaoTratadaChegaAoServidorEAoSobre() throws Exception {
		entrar();
		// Nothing catches the throw on this thread, so it goes to the default uncaught-exception
		// handler, which is what is under test; join waits until the thread has died.
		Thread falha = new Thread(() -> {
			throw new IllegalStateException("falha de teste");
		});
		falha.start();
		falha.join();

		assertEquals(1, servidor.getEstado().getExcecoes().size());
		JSONObject relatorio = servidor.getEstado().getExcecoes().get(0);
		assertTrue(relatorio.getString("body").contains("IllegalStateException: falha de teste"));
		assertTrue(relatorio.getString("body").contains(LOGIN));

		AboutActivity sobre = abrirProxima(AboutActivity.class);
		assertEquals(View.VISIBLE, sobre.findViewById(R.id.txtErro).getVisibility());
		TextView rastro = sobre.findViewById(R.id.txtExcecao);
		// The trace starts hidden (INVISIBLE, not GONE) and is shown only by the button.
		assertEquals(View.INVISIBLE, rastro.getVisibility());
		sobre.findViewById(R.id.btnVerLog).performClick();
		assertEquals(View.VISIBLE, rastro.getVisibility());
		assertTrue(rastro.getText().toString().contains("falha de teste"));
	}
}
