/*
 * Exercises the contractor screen: listing, accepting or refusing the invitation dialog, and
 * making a contractor the default both on the server and in the local ContratanteVistoriaDAO
 * table. Each test reaches the screen through abrirContratantes, which logs in and selects the
 * drawer item. The invitation is found with convite, which unwraps each dialog's context back to
 * this activity and matches the message. servidor.getEstado() is read to see what the app sent and
 * changed to make the server refuse.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.dao.ContratanteVistoriaDAO;
import com.fensalio.android.app.service.rest.ContratanteVistoria;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user's contractors, an invitation accepted, a default contractor set. */
public class ContratanteVistoriaTest extends TesteBase {

	/**
	 * Exact message of the invitation dialog, used by convite to tell it apart from other dialogs.
	 */
	private static final String CONVITE = "Auto Rápido Locadora adicionou você como Vistoriador";

	@Test
	public void listaAceitaConviteEGravaContratantePadrao() throws Exception {
		ContratanteVistoriaActivity tela = abrirContratantes();
		ListView lista = tela.findViewById(R.id.listGridView);
		// Before the invitation is accepted, one contractor is listed.
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Protege Seguros Ltda", ((ContratanteVistoria) lista.getAdapter().getItem(0)).getNomeContratante());

		esperar(() -> convite(tela) != null);
		AlertDialog convite = convite(tela);
		convite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the invitation adds the inviting contractor, bringing the list to two rows.
		esperar(() -> lista.getAdapter().getCount() == 2);

		// Picks whichever position holds "Auto Rápido Locadora", the contractor just added, since
		// the test does not rely on the adapter's order.
		int outro = "Auto Rápido Locadora".equals(((ContratanteVistoria) lista.getAdapter().getItem(0)).getNomeContratante()) ? 0 : 1;
		// getView with a null convertView builds a fresh row bound to that position, so its
		// checkbox acts on that contractor.
		CheckBox padrao = lista.getAdapter().getView(outro, null, lista).findViewById(R.id.checkBox);
		assertFalse(padrao.isChecked());
		// a slow server: the tap returns before the answer comes
		servidorLento(3000);
		padrao.performClick();
		// Just after the tap the server still has contractor 10 as default, which shows the
		// request did not complete inside the click.
		assertEquals(10, servidor.getEstado().usuarioPorLogin(LOGIN).optInt("idContratantePadrao"));
		esperar(() -> mensagemDoDialogo().equals("Contrante definido como Padrão"));
		// Once the message appears, the server holds contractor 20 as default.
		assertEquals(20, servidor.getEstado().usuarioPorLogin(LOGIN).optInt("idContratantePadrao"));

		ContratanteVistoriaDAO dao = new ContratanteVistoriaDAO(MyApplication.getContext());
		dao.openToRead();
		List<ContratanteVistoria> locais = dao.obterTodos();
		dao.close();
		assertEquals(2, locais.size());
		for (ContratanteVistoria c : locais) {
			// Locally, exactly the contractor with id 20 is flagged as default. The name is the
			// assertion message, so a failure shows which row was wrong.
			assertEquals(c.getNomeContratante(), c.getIdContratanteVistoria() == 20, c.getContratantePadrao());
		}
	}

	@Test
	public void conviteNegadoEContratantePadraoRecusadoPeloServidorNaoMudamOAparelho() throws Exception {
		ContratanteVistoriaActivity tela = abrirContratantes();
		ListView lista = tela.findViewById(R.id.listGridView);
		esperar(() -> convite(tela) != null);
		AlertDialog convite = convite(tela);

		// Clearing contractor 10's inspectors on the server leads it to answer "not found" when
		// the app asks to make 10 the default.
		servidor.getEstado().contratante(10).put("vistoriadores", new JSONArray());
		// Row 0 is the only row here, because the invitation is still open.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.checkBox).performClick();
		esperar(() -> mensagemDoDialogo().equals("Contratante não encontrado para este vistoriador."));
		ContratanteVistoriaDAO dao = new ContratanteVistoriaDAO(MyApplication.getContext());
		dao.openToRead();
		// The refused request leaves the local default as it was.
		assertTrue(dao.obterTodos().get(0).getContratantePadrao());
		dao.close();

		// "Negar" on the invitation tells the server
		convite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Refusal shows on the server as the first invitation's situacao turning RECUSADO.
		esperar(() -> "RECUSADO".equals(servidor.getEstado().getConvites().get(0).optString("situacao")));
	}

	@Test
	public void listaVemSemEsperarPelosConvites() {
		entrar();
		// offline the list is not asked for; the invitations are, from a slow server
		ConnectivityManager rede = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the app.
		Shadows.shadowOf(rede).setActiveNetworkInfo(null);
		servidorLento(3000);
		// The screen is built directly rather than from the drawer, so the offline state is
		// already in place when it is created.
		ContratanteVistoriaActivity tela = Robolectric.buildActivity(ContratanteVistoriaActivity.class).setup().get();
		ListView lista = tela.findViewById(R.id.listGridView);
		esperar(() -> lista.getAdapter() != null);
		// The list adapter is ready while the slow server has not yet answered, so no invitation
		// dialog exists yet. This shows the list did not wait on the invitation request.
		assertNull(convite(tela));
		esperar(() -> convite(tela) != null);
	}

	/** The invitation dialog this screen showed, or null (the pending list shows the same text). */
	private static AlertDialog convite(Activity tela) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context dono = d.getContext();
			// A dialog's context may be wrapped, for example in a theme wrapper. Unwrapping stops
			// at this activity or at the first context that is not a wrapper.
			while (dono instanceof ContextWrapper && dono != tela) {
				dono = ((ContextWrapper) dono).getBaseContext();
			}
			// Dialogs without a standard message view give null here and are skipped.
			TextView t = d.findViewById(android.R.id.message);
			if (dono == tela && t != null && CONVITE.contentEquals(t.getText())) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Logs in and opens "Contratante de Vistorias" from the drawer, once its list has loaded. */
	private static ContratanteVistoriaActivity abrirContratantes() {
		VistoriaPendenteActivity pendentes = entrar();
		NavigationView menu = pendentes.findViewById(R.id.nav_view);
		// The navigation handler is called directly with the menu item instead of tapping the
		// drawer.
		pendentes.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_contratante_vistoria));
		Intent intent = proximaTela();
		// Checks that the started intent targets the contractor screen before building that screen
		// from it.
		assertEquals(ContratanteVistoriaActivity.class.getName(), intent.getComponent().getClassName());
		ContratanteVistoriaActivity tela = Robolectric.buildActivity(ContratanteVistoriaActivity.class, intent).setup().get();
		ListView lista = tela.findViewById(R.id.listGridView);
		// Waits for the adapter, so callers can read rows at once.
		esperar(() -> lista.getAdapter() != null);
		return tela;
	}
}
