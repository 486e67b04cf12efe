/*
 * Exercises the pending-inspection list against the server state in servidor.Estado. Each test
 * logs in, drives the toolbar menu through menu() and reads the shown plates with placas().
 * Between actions it changes the Estado to see how a sync or a delete follows it. The tests cover
 * search and the contractor filter, requests the server stops listing or refuses to delete,
 * accepting and refusing invitations, the FIPE import and its update, the new-inspection notice,
 * and sharing a request. FiltroSingleton keeps the filter across screens, so limparFiltro resets
 * it after each test.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.custom.MultiSelectAdapter;
import com.fensalio.android.app.modelo.Modelo;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.vo.FiltroSingleton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servidor.Estado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pending list after a sync (search, filter, delete, share), invitations, the FIPE models, the FAB. */
public class VistoriaPendenteTest extends TesteBase {

	@After
	public void limparFiltro() {
		// Resets the shared filter after every test, so a contractor picked in one test does not
		// narrow the list in the next.
		FiltroSingleton.getInstance().init();
	}

	@Test
	public void sincronizarListaBuscaFiltraEApaga() throws Exception {
		// one of the user's requests belongs to a second contractor of his, so the filter can narrow
		Estado estado = servidor.getEstado();
		// Adding user 1 to contractor 20 and moving request 502 there gives the user two
		// contractors, so the filter has a choice that keeps one request.
		estado.contratante(20).getJSONArray("vistoriadores").put(1);
		estado.solicitacao(502).put("idContratanteVistoria", 20).put("idConfiguracaoVistoria", 102);
		// The controller is kept so the list can be paused and resumed; the assertions after each
		// resume show the list then applies the filter chosen on the other screen.
		ActivityController<VistoriaPendenteActivity> controle = entrarComControle();
		VistoriaPendenteActivity tela = controle.get();

		menu(tela, R.id.actionSincronizar);
		// After the sync the list shows the three pending requests on the server.
		esperar(() -> placas(tela).size() == 3);

		menu(tela, R.id.action_search);
		EditText busca = tela.findViewById(R.id.searchTextView);
		busca.setText("mariana");
		// The search runs on the keyboard's search action; the lowercase query leaves only plate
		// ABC1D23.
		busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("ABC1D23"), placas(tela));
		// The up button leaves the search and brings all three requests back.
		tela.findViewById(R.id.action_up_btn).performClick();
		assertEquals(3, placas(tela).size());

		menu(tela, R.id.actionFiltrotela);
		FiltroVistoriaPendenteActivity filtro = abrirProxima(FiltroVistoriaPendenteActivity.class);
		filtro.findViewById(R.id.escolher_contratante).performClick();
		// Item 2 of the contractor list leaves only request 502, plate RIO2E45.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		menu(filtro, R.id.action_confirmar_filtro);
		controle.pause().resume();
		assertEquals(Arrays.asList("RIO2E45"), placas(tela));
		// changing only the sort keeps the contractor picked before
		menu(tela, R.id.actionFiltrotela);
		filtro = abrirProxima(FiltroVistoriaPendenteActivity.class);
		filtro.findViewById(R.id.btnPlaca).performClick();
		menu(filtro, R.id.action_confirmar_filtro);
		controle.pause().resume();
		assertEquals(Arrays.asList("RIO2E45"), placas(tela));

		// long press selects, the action mode's delete asks, "Sim" deletes here and on the server
		RecyclerView lista = tela.findViewById(R.id.recycler_view_resultado_Pesquisa);
		// A long press on the only row selects it and starts the action mode whose menu holds
		// delete.
		lista.getChildAt(0).performLongClick();
		tela.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> placas(tela).isEmpty());
		// The server marks request 502 EXCLUIDA, so the delete reached it and not only the local
		// list.
		assertEquals("EXCLUIDA", estado.solicitacao(502).getString("situacao"));
	}

	@Test
	public void sincronismoEExclusaoSeguemOServidor() throws Exception {
		Estado estado = servidor.getEstado();
		VistoriaPendenteActivity tela = entrar();
		menu(tela, R.id.actionSincronizar);
		esperar(() -> placas(tela).size() == 3);
		// a request the server no longer lists as pending leaves the list on the next sync
		estado.solicitacao(502).put("situacao", "FINALIZADO");
		menu(tela, R.id.actionSincronizar);
		// The list drops from three to two once 502 is FINALIZADO on the server.
		esperar(() -> placas(tela).size() == 2);

		// of two requests chosen for deletion, the one the server no longer has goes, the one it
		// refuses to delete stays
		estado.solicitacao(placas(tela).get(0).equals("ABC1D23") ? 501 : 503).put("situacao", "EXCLUIDA");
		// List order is not fixed, so the first row's plate picks the ids: the request in the
		// first row is marked EXCLUIDA on the server and the one in the second row FINALIZADO.
		estado.solicitacao(placas(tela).get(0).equals("ABC1D23") ? 503 : 501).put("situacao", "FINALIZADO");
		String recusada = placas(tela).get(1);
		RecyclerView lista = tela.findViewById(R.id.recycler_view_resultado_Pesquisa);
		lista.getChildAt(0).performLongClick();
		// The long press selects the first row, and a plain click then adds the second while the
		// action mode is on.
		lista.getChildAt(1).performClick();
		tela.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> placas(tela).size() == 1);
		// Only the second row's plate, the request marked FINALIZADO, is left.
		assertEquals(Arrays.asList(recusada), placas(tela));
	}

	@Test
	public void conviteAceitoTornaOContratanteDoUsuario() throws Exception {
		entrar();
		// Logging in shows contractor 20's invitation; accepting it stores that contractor on the
		// phone.
		AlertDialog convite = dialogoCom("Auto Rápido Locadora adicionou você como Vistoriador");
		convite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> DAOService.getInstance().obterContratanteVistoriaPorId(20) != null);
		// The server added user 1 to contractor 20's inspectors, and the phone's invitation list
		// for the login is empty.
		assertTrue(servidor.getEstado().contratante(20).getJSONArray("vistoriadores").toString().contains("1"));
		assertTrue(DAOService.getInstance().obterListaConvites(LOGIN).isEmpty());
	}

	@Test
	public void conviteNegadoAvisaOServidorEConviteInvalidoSomeSemDarOContratante() throws Exception {
		// The server's invitation object is held so the test can read and change its situacao
		// directly.
		JSONObject conviteNoServidor = servidor.getEstado().getConvites().get(0);
		VistoriaPendenteActivity tela = entrar();
		dialogoCom("Auto Rápido Locadora adicionou você como Vistoriador").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Refusing sets the server's invitation to RECUSADO and removes it from the phone.
		esperar(() -> "RECUSADO".equals(conviteNoServidor.optString("situacao")) && DAOService.getInstance().obterListaConvites(LOGIN).isEmpty());

		// invited again and withdrawn on the server meanwhile: accepting it on the next visit fails
		conviteNoServidor.put("situacao", "PENDENTE");
		menu(tela, R.id.actionSincronizar);
		esperar(() -> DAOService.getInstance().obterListaConvites(LOGIN).size() == 1);
		conviteNoServidor.put("situacao", "RECUSADO");
		// Restarting from the splash screen leads back to the pending list, which shows the
		// invitation stored by the last sync.
		Robolectric.buildActivity(Splash.class).setup();
		passar(2100);
		abrirProxima(VistoriaPendenteActivity.class);
		dialogoCom("Auto Rápido Locadora adicionou você como Vistoriador").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the withdrawn invitation gives the invalid-invitation toast, removes it
		// locally and stores no contractor 20.
		esperar(() -> "Convite Inválido.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(DAOService.getInstance().obterListaConvites(LOGIN).isEmpty());
		assertEquals(null, DAOService.getInstance().obterContratanteVistoriaPorId(20));
	}

	@Test
	public void importacaoFipeEncheModeloEAtualizacaoTrazNovos() throws Exception {
		entrar();
		// The first login imports the models and reports it in a dialog.
		esperarDialogo("Modelos importados com sucesso.");
		// Year 2020 with the text gol finds one model, FIPE code 005340-6, while 2019 finds none.
		List<Modelo> modelos = DAOService.getInstance().obterModelosFipe("2020", "gol").getModelos();
		assertEquals(1, modelos.size());
		assertEquals("005340-6", modelos.get(0).getCodigoFipe());
		assertTrue(DAOService.getInstance().obterModelosFipe("2019", "gol").getModelos().isEmpty());

		// a model of a month after the phone's import arrives by the update, on the next start of the list
		DAOService.getInstance().salvarParametro("DATA_IMPORTACAO_MODELOS", "202402");
		// Split on commas into the server's model row; its first field, 202403, is one month after
		// the 202402 saved just above.
		servidor.getEstado().getModelosFipe().add("202403,2024,038001-1,Flex,Fiat,Argo Drive 1.0 Flex 6V 5p,Argo Drive 1.0,Drive 1.0 Flex 6V 5p,carro".split(","));
		Robolectric.buildActivity(Splash.class).setup();
		passar(2100);
		abrirProxima(VistoriaPendenteActivity.class);
		esperarDialogo("Modelos atualizados com sucesso.");
		// The new model is then found under year 2024 and the text argo.
		assertEquals("038001-1", DAOService.getInstance().obterModelosFipe("2024", "argo").getModelos().get(0).getCodigoFipe());
	}

	@Test
	public void botaoNovaVistoriaMostraAvisoECompartilharEnviaOLink() {
		VistoriaPendenteActivity tela = entrar();
		esperarDialogo("Modelos importados com sucesso.");
		// the notice is in force: either of its buttons closes the screen
		for (int botao : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			tela.findViewById(R.id.flActionButtonNovaSolicitacaoVistoria).performClick();
			passar(600);
			// Each pass opens a fresh NovaVistoriaActivity from the button, and its notice is the
			// latest dialog.
			NovaVistoriaActivity nova = abrirProxima(NovaVistoriaActivity.class);
			Dialog aviso = ShadowDialog.getLatestDialog();
			assertEquals("Aplicativo descontinuado", ((TextView) aviso.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
			((androidx.appcompat.app.AlertDialog) aviso).getButton(botao).performClick();
			passar(1);
			assertTrue(nova.isFinishing());
		}
		// The notice buttons together also started a view intent with an https link;
		// proximaComAcao skips the other started intents to reach it.
		assertEquals("https", proximaComAcao(Intent.ACTION_VIEW).getData().getScheme());

		menu(tela, R.id.actionSincronizar);
		esperar(() -> placas(tela).size() == 3);
		RecyclerView lista = tela.findViewById(R.id.recycler_view_resultado_Pesquisa);
		// The share button is pressed on the row of plate BHZ3F67, whose request has the code
		// 73519 seen in the sent link.
		int comCodigo = placas(tela).indexOf("BHZ3F67");
		lista.getChildAt(comCodigo).findViewById(R.id.btnCompartilhar).performClick();
		assertEquals("Deseja compartilhar a Vistoria pelo whatsapp?", mensagemDoDialogo());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		passar(1);
		Intent envio = proximaComAcao(Intent.ACTION_SEND);
		// Accepting the share question starts a send intent whose text ends with the codigoAvulso
		// query for 73519.
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("codigoAvulso=73519"));
	}

	/** The next intent the app started with this action, skipping the others. */
	static Intent proximaComAcao(String acao) {
		// Each proximaTela call consumes one started intent, so the intents before the match are
		// used up as well.
		for (Intent i = proximaTela(); i != null; i = proximaTela()) {
			if (acao.equals(i.getAction())) {
				return i;
			}
		}
		// Running out of intents fails the test and names the action.
		throw new AssertionError("nenhuma tela com " + acao);
	}

	private static String texto(Dialog dialogo) {
		// Dialogs without a standard message view read as empty text instead of throwing.
		TextView t = dialogo.findViewById(android.R.id.message);
		return t == null ? "" : t.getText().toString();
	}

	private static void esperarDialogo(String mensagem) {
		// Unlike dialogoCom, this does not check isShowing, so a message that was shown and
		// already closed still counts.
		esperar(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> texto(d).equals(mensagem)));
	}

	private static AlertDialog dialogoCom(String mensagem) {
		// Only a dialog still showing is returned, so its buttons can be clicked.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && texto(d).equals(mensagem)) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("sem diálogo: " + mensagem);
	}

	/** Logs in as entrar() does, keeping the controller of the list screen to pause and resume it. */
	private static ActivityController<VistoriaPendenteActivity> entrarComControle() {
		// The same login steps as entrar, but the list screen is built with controlador and set up
		// here, so the test holds its controller.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLogin)).setText(LOGIN);
		((EditText) login.findViewById(R.id.edtSenha)).setText(SENHA);
		login.findViewById(R.id.btnConectar).performClick();
		return controlador(VistoriaPendenteActivity.class).setup();
	}

	/** Taps an item of the screen's toolbar menu. */
	private static void menu(android.app.Activity tela, int item) {
		passar(100);
		((Toolbar) tela.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
	}

	private static List<String> placas(VistoriaPendenteActivity tela) {
		RecyclerView lista = tela.findViewById(R.id.recycler_view_resultado_Pesquisa);
		List<String> placas = new ArrayList<>();
		// Reads the adapter's list rather than the rows on screen, so plates come in adapter order
		// and include rows not laid out.
		for (SolicitacaoVistoria s : ((MultiSelectAdapter) lista.getAdapter()).list) {
			placas.add(s.getNumPlaca());
		}
		return placas;
	}
}
