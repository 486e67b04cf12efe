package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's contractors, an invitation accepted, a default contractor set. */
public class ContratanteVistoriaTest extends TesteBase {

	@Test
	public void listaAceitaConviteEGravaContratantePadrao() throws Exception {
		ListView lista = abrirContratantes();
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Protege Seguros Ltda", ((ContratanteVistoria) lista.getAdapter().getItem(0)).getNomeContratante());

		AlertDialog convite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Auto Rápido Locadora adicionou você como Vistoriador",
				((TextView) convite.findViewById(android.R.id.message)).getText().toString());
		convite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> lista.getAdapter().getCount() == 2);

		int outro = "Auto Rápido Locadora".equals(((ContratanteVistoria) lista.getAdapter().getItem(0)).getNomeContratante()) ? 0 : 1;
		CheckBox padrao = lista.getAdapter().getView(outro, null, lista).findViewById(R.id.checkBox);
		assertFalse(padrao.isChecked());
		padrao.performClick();
		esperar(() -> servidor.getEstado().usuarioPorLogin(LOGIN).optInt("idContratantePadrao") == 20);

		ContratanteVistoriaDAO dao = new ContratanteVistoriaDAO(MyApplication.getContext());
		dao.openToRead();
		List<ContratanteVistoria> locais = dao.obterTodos();
		dao.close();
		assertEquals(2, locais.size());
		for (ContratanteVistoria c : locais) {
			assertEquals(c.getNomeContratante(), c.getIdContratanteVistoria() == 20, c.getContratantePadrao());
		}
		esperar(() -> mensagemDoDialogo().equals("Contrante definido como Padrão"));
	}

	@Test
	public void conviteNegadoEContratantePadraoRecusadoPeloServidorNaoMudamOAparelho() throws Exception {
		ListView lista = abrirContratantes();
		AlertDialog convite = ShadowAlertDialog.getLatestAlertDialog();

		servidor.getEstado().contratante(10).put("vistoriadores", new JSONArray());
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.checkBox).performClick();
		esperar(() -> mensagemDoDialogo().equals("Contratante não encontrado para este vistoriador."));
		ContratanteVistoriaDAO dao = new ContratanteVistoriaDAO(MyApplication.getContext());
		dao.openToRead();
		assertTrue(dao.obterTodos().get(0).getContratantePadrao());
		dao.close();

		// "Negar" on the invitation tells the server
		convite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		esperar(() -> "RECUSADO".equals(servidor.getEstado().getConvites().get(0).optString("situacao")));
	}

	/** Logs in and opens "Contratante de Vistorias" from the drawer; returns its loaded list. */
	private static ListView abrirContratantes() {
		VistoriaPendenteActivity pendentes = entrar();
		NavigationView menu = pendentes.findViewById(R.id.nav_view);
		pendentes.onNavigationItemSelected(menu.getMenu().findItem(R.id.nav_contratante_vistoria));
		Intent intent = proximaTela();
		assertEquals(ContratanteVistoriaActivity.class.getName(), intent.getComponent().getClassName());
		ContratanteVistoriaActivity tela = Robolectric.buildActivity(ContratanteVistoriaActivity.class, intent).setup().get();
		ListView lista = tela.findViewById(R.id.listGridView);
		esperar(() -> lista.getAdapter() != null);
		return lista;
	}
}
