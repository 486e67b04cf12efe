/*
 * Walks the side drawer of the pending-inspections screen that entrar() opens after login. Each
 * item is fired through the menu, the queued Intent is checked for its target Activity, and that
 * Activity is built from the Intent to show that its key view inflates. clicar empties the queue
 * of earlier Intents first, so the next Intent read belongs to the click, and abrir builds on
 * clicar. The logout case also reads the local database directly. The second test opens a screen
 * with nobody logged in and expects exactly one redirect to InicioActivity.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.help.TopicActivity;
import com.fensalio.android.app.modelo.Usuario;
import com.fensalio.android.app.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Every drawer item opens its screen (Ajuda the help); Sair logs out and opens Inicio once. */
public class MenuLateralTest extends TesteBase {

	@Test
	public void cadaItemDoMenuAbreSuaTelaESairDesloga() {
		VistoriaPendenteActivity pendentes = entrar();
		// The logged-in user is captured before Sair, because afterwards getUsuarioLogado returns
		// null and the id is still needed for the database query.
		Usuario usuario = Util.getUsuarioLogado(MyApplication.getContext());

		abrir(pendentes, R.id.nav_vistorias_pendentes, VistoriaPendenteActivity.class, R.id.recycler_view_resultado_Pesquisa);
		abrir(pendentes, R.id.nav_historico, VistoriaHistoricoActivity.class, R.id.listGridView);
		abrir(pendentes, R.id.nav_pendencias, PendenciasEnvioActivity.class, R.id.vistoriaSpinner);
		abrir(pendentes, R.id.nav_contratante_vistoria, ContratanteVistoriaActivity.class, R.id.listGridView);
		abrir(pendentes, R.id.nav_minha_conta, MinhaContaActivity.class, R.id.txtNomeUsuario);
		abrir(pendentes, R.id.nav_sobre, AboutActivity.class, R.id.txtVersao);
		// Only the content root is checked here, because the screen immediately shows an alert
		// whose title the next line reads.
		abrir(pendentes, R.id.nav_gerar_codigo, NovaVistoriaCodigoActivity.class, android.R.id.content);
		assertEquals("Aplicativo descontinuado", tituloDoDialogo());

		// This item opens an ACTION_VIEW link instead of an app screen, so clicar is used and the
		// Intent is checked by hand rather than through abrir.
		clicar(pendentes, R.id.nav_visto_2);
		Intent loja = proximaTela();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		assertEquals("play.google.com", loja.getData().getHost());
		abrir(pendentes, R.id.nav_ajuda, TopicActivity.class, R.id.topic_text);

		clicar(pendentes, R.id.nav_sair);
		// Sair queues exactly one Intent, for InicioActivity; the null that follows proves no
		// second screen was started.
		assertEquals(InicioActivity.class.getName(), proximaTela().getComponent().getClassName());
		assertNull(proximaTela());
		assertNull(Util.getUsuarioLogado(MyApplication.getContext()));
		// Opens visto.db read-only, outside the app's DAOs, to check the persisted logado flag
		// rather than the in-memory session.
		SQLiteDatabase banco = SQLiteDatabase.openDatabase(MyApplication.getContext().getDatabasePath("visto.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = banco.rawQuery("select logado from USUARIO where idUsuario = ?", new String[]{usuario.getId().toString()});
		cursor.moveToFirst();
		assertEquals(0, cursor.getInt(0));
		cursor.close();
		banco.close();
	}

	@Test
	public void telaDeUsuarioSemUsuarioLogadoVoltaAoInicioUmaVez() {
		// No entrar() call here, so AboutActivity starts with no logged-in user.
		AboutActivity sobre = Robolectric.buildActivity(AboutActivity.class).setup().get();
		int inicios = 0;
		// Drains every queued Intent and counts only those aimed at InicioActivity; Intents with
		// no component count as zero.
		for (Intent i; (i = proximaTela()) != null; ) {
			inicios += (i.getComponent() != null && i.getComponent().getClassName().equals(InicioActivity.class.getName())) ? 1 : 0;
		}
		assertEquals(1, inicios);
		assertTrue(sobre.isFinishing());
	}

	private static void clicar(BaseActivity tela, int item) {
		// The empty body is intended: the loop discards queued Intents until none remain.
		while (proximaTela() != null) {
		}
		// performIdentifierAction with flags 0 fires the item as a tap would, dispatching it to
		// the activity's item handler.
		tela.getNavigationView().getMenu().performIdentifierAction(item, 0);
	}

	private static void abrir(BaseActivity tela, int item, Class<? extends Activity> destino, int vista) {
		clicar(tela, item);
		Intent intent = proximaTela();
		assertEquals(destino.getName(), intent.getComponent().getClassName());
		// setup() runs the full create/start/resume lifecycle with the captured Intent, so
		// findViewById sees the inflated layout.
		Activity aberta = Robolectric.buildActivity(destino, intent).setup().get();
		assertNotNull(aberta.findViewById(vista));
	}

	private static String tituloDoDialogo() {
		// Reads the title TextView of the most recently shown dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
	}
}
