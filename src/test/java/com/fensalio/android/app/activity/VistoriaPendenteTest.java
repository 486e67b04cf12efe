package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.custom.MultiSelectAdapter;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servidor.Estado;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** PLAN job 7: the pending list after a sync, its search, filter and multi-select delete. */
public class VistoriaPendenteTest extends TesteBase {

	@Test
	public void sincronizarListaBuscaFiltraEApaga() throws Exception {
		// one of the user's requests belongs to a second contractor of his, so the filter can narrow
		Estado estado = servidor.getEstado();
		estado.contratante(20).getJSONArray("vistoriadores").put(1);
		estado.solicitacao(502).put("idContratanteVistoria", 20).put("idConfiguracaoVistoria", 102);
		ActivityController<VistoriaPendenteActivity> controle = entrarComControle();
		VistoriaPendenteActivity tela = controle.get();

		menu(tela, R.id.actionSincronizar);
		esperar(() -> placas(tela).size() == 3);

		menu(tela, R.id.action_search);
		EditText busca = tela.findViewById(R.id.searchTextView);
		busca.setText("mariana");
		busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("ABC1D23"), placas(tela));
		tela.findViewById(R.id.action_up_btn).performClick();
		assertEquals(3, placas(tela).size());

		menu(tela, R.id.actionFiltrotela);
		FiltroVistoriaPendenteActivity filtro = abrirProxima(FiltroVistoriaPendenteActivity.class);
		filtro.findViewById(R.id.escolher_contratante).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		menu(filtro, R.id.action_confirmar_filtro);
		controle.pause().resume();
		assertEquals(Arrays.asList("RIO2E45"), placas(tela));

		// long press selects, the action mode's delete asks, "Sim" deletes here and on the server
		RecyclerView lista = tela.findViewById(R.id.recycler_view_resultado_Pesquisa);
		lista.getChildAt(0).performLongClick();
		tela.mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> placas(tela).isEmpty());
		assertEquals("EXCLUIDA", estado.solicitacao(502).getString("situacao"));
	}

	/** Logs in as entrar() does, keeping the controller of the list screen to pause and resume it. */
	private static ActivityController<VistoriaPendenteActivity> entrarComControle() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLogin)).setText(LOGIN);
		((EditText) login.findViewById(R.id.edtSenha)).setText(SENHA);
		login.findViewById(R.id.btnConectar).performClick();
		final Intent[] achada = new Intent[1];
		esperar(() -> {
			for (Intent i = proximaTela(); i != null && achada[0] == null; i = proximaTela()) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(VistoriaPendenteActivity.class.getName())) {
					achada[0] = i;
				}
			}
			return achada[0] != null;
		});
		return Robolectric.buildActivity(VistoriaPendenteActivity.class, achada[0]).setup();
	}

	/** Taps an item of the screen's toolbar menu. */
	private static void menu(android.app.Activity tela, int item) {
		passar(100);
		((Toolbar) tela.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
	}

	private static List<String> placas(VistoriaPendenteActivity tela) {
		RecyclerView lista = tela.findViewById(R.id.recycler_view_resultado_Pesquisa);
		List<String> placas = new ArrayList<>();
		for (SolicitacaoVistoria s : ((MultiSelectAdapter) lista.getAdapter()).list) {
			placas.add(s.getNumPlaca());
		}
		return placas;
	}
}
