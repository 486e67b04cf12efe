/*
 * Drives the pending-inspection list into the detail screen, then checks what that screen shows
 * and which intents its buttons start. The test logs in and syncs from the toolbar. It then finds
 * the card with plate ABC1D23 by scanning the adapter's list and clicks it. On the opened
 * ConsultarVistoriaActivity it compares each label's text, then clicks route, second phone and
 * SMS. Each resulting intent is picked out by its action through
 * VistoriaPendenteTest.proximaComAcao.
 */
package com.fensalio.android.app.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.custom.MultiSelectAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tapping a pending request shows it; route, call and SMS start their intents. */
public class ConsultarVistoriaTest extends TesteBase {

	@Test
	public void tocarNaSolicitacaoMostraClienteEnderecoVeiculoETelefones() {
		VistoriaPendenteActivity lista = entrar();
		passar(100);
		((Toolbar) lista.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionSincronizar, 0);
		RecyclerView cartoes = lista.findViewById(R.id.recycler_view_resultado_Pesquisa);
		esperar(() -> cartoes.getAdapter().getItemCount() == 3);
		passar(100);
		int posicao = 0;
		// The card is found by plate rather than by a fixed position, because the order of the
		// three is not asserted. The loop expects the plate to be there and would run past the
		// list's end otherwise.
		while (!((MultiSelectAdapter) cartoes.getAdapter()).list.get(posicao).getNumPlaca().equals("ABC1D23")) {
			posicao++;
		}
		// The click goes to the child at the same index as the adapter entry, which relies on all
		// three cards being laid out in adapter order.
		cartoes.getChildAt(posicao).performClick();

		ConsultarVistoriaActivity tela = abrirProxima(ConsultarVistoriaActivity.class);
		assertEquals("Mariana Souza", texto(tela, R.id.labelNomeCliente));
		assertEquals("Avenida Paulista,1000/Conjunto 12", texto(tela, R.id.labelEnderecoCompleto));
		assertEquals("São Paulo/SP", texto(tela, R.id.labelCidadeCompleto));
		assertEquals("ABC1D23", texto(tela, R.id.labelPlacaVeiculo));
		assertEquals("Gol 1.0 MPI", texto(tela, R.id.labelModelo));
		assertEquals("11991234567", texto(tela, R.id.labelTelefoneCliente));
		assertEquals("1133334444", texto(tela, R.id.labelTelefoneCliente2));

		tela.findViewById(R.id.buttonTracarRota).performClick();
		// The route intent carries the address as the screen shows it, street and number joined by
		// a comma.
		assertTrue(VistoriaPendenteTest.proximaComAcao(Intent.ACTION_VIEW).getDataString().contains("Avenida Paulista,1000"));
		tela.findViewById(R.id.imageButtonTelefone2).performClick();
		assertEquals("tel:1133334444", VistoriaPendenteTest.proximaComAcao(Intent.ACTION_DIAL).getDataString());
		tela.findViewById(R.id.imageButtonSms).performClick();
		Intent sms = VistoriaPendenteTest.proximaComAcao(Intent.ACTION_SENDTO);
		assertEquals("smsto:11991234567", sms.getDataString());
		// The SMS body opens with a greeting that uses the client's full name.
		assertTrue(sms.getStringExtra("sms_body").startsWith("Olá Mariana Souza,"));
	}

	/**
	 * Reads a label's text as a String, so it can be compared with assertEquals.
	 */
	private static String texto(ConsultarVistoriaActivity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
