/*
 * Covers the history screen, fed by the server and by inspections started on the device. It checks
 * ordering, search, the filter screen and its choices kept in FiltroSingleton, the detail view,
 * and the report PDF shared by e-mail. It also checks the screen offline and with a rejected login
 * token. iniciarUmaVistoriaNoAparelho creates the local entry. filtrar pauses the history, runs
 * the filter screen and resumes, so the list reloads with the new choices. linha finds a row by
 * plate.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.vo.FiltroSingleton;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.CompartilharLaudoActivity;
import com.fensalio.android.app.util.Util;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** History (server and device), its filter, the details and the shared report PDF. */
public class HistoricoVistoriaTest extends TesteBase {

	/** The history filters live in a process-wide singleton: leave none behind for other tests. */
	@After
	public void limparFiltros() {
		// Both status and sort are cleared, since filtrar sets them and the next test would
		// otherwise start with them.
		FiltroSingleton.getInstance().setVhSituacaoVistoria(null);
		FiltroSingleton.getInstance().setVhOrdenacao(null);
	}

	@Test
	public void historicoFiltraAbreDetalhesECompartilhaOLaudo() throws Exception {
		VistoriaPendenteActivity pendentes = entrar();
		String placaLocal = iniciarUmaVistoriaNoAparelho(pendentes);

		ActivityController<VistoriaHistoricoActivity> historico = abrirPeloMenu(pendentes, R.id.nav_historico, VistoriaHistoricoActivity.class);
		ListView lista = historico.get().findViewById(R.id.listGridView);
		esperar(() -> lista.getAdapter() != null);
		// Two rows: the one started on the device and the server's FLX4G89.
		assertEquals(2, lista.getAdapter().getCount());
		// newest first: the one started on the phone now, then the server's of three days ago
		assertEquals(Integer.valueOf(0), linha(lista, placaLocal));
		assertEquals(Integer.valueOf(1), linha(lista, "FLX4G89"));

		// a search with no hits empties the list; closing the search brings it back
		passar(100);
		((Toolbar) historico.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
		EditText busca = historico.get().findViewById(R.id.searchTextView);
		busca.setText("XYZ9Z99");
		// IME_ACTION_SEARCH runs the search as the keyboard's search key would.
		busca.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		esperar(() -> lista.getAdapter().getCount() == 0);
		// Closing the search restores the unfiltered two rows.
		historico.get().findViewById(R.id.action_up_btn).performClick();
		esperar(() -> lista.getAdapter().getCount() == 2);

		// by the customer's name: Joana Ribeiro's (the server's) comes first
		filtrar(historico, R.id.btnNome);
		esperar(() -> Integer.valueOf(0).equals(linha(lista, "FLX4G89")));

		// reopened, the filter shows the sort confirmed before, which confirming again keeps
		filtrar(historico, R.id.btnFinalizado);
		assertEquals(FiltroSingleton.TipoOrdenacaoVP.NOME.getPropriedade(), FiltroSingleton.getInstance().getVhOrdenacao());
		esperar(() -> lista.getAdapter().getCount() == 1);
		assertNotNull(linha(lista, "FLX4G89"));
		// changing only the sort keeps the status picked before
		filtrar(historico, R.id.btnData);
		assertEquals("FINALIZADO", FiltroSingleton.getInstance().getVhSituacaoVistoria());
		esperar(() -> lista.getAdapter().getCount() == 1);

		// Row 0 is the only remaining row, FLX4G89. A null view is enough to fire the item-click
		// listener.
		lista.performItemClick(null, 0, 0);
		HistoricoActivity detalhes = abrirProxima(HistoricoActivity.class);
		String texto = ((TextView) detalhes.findViewById(R.id.labelTipoHistorico)).getText().toString();
		// The detail text has the plate, the customer and 9001, which the report PDF also carries.
		assertTrue(texto, texto.contains("FLX4G89") && texto.contains("Joana Ribeiro") && texto.contains("9001"));

		detalhes.findViewById(R.id.btnCompartilhar).performClick();
		CompartilharLaudoActivity compartilhar = abrirProxima(CompartilharLaudoActivity.class);
		compartilhar.findViewById(R.id.compartilharLaudoEmail).performClick();
		Intent[] escolha = new Intent[1];
		// Each polled intent is kept in the one-element array, so the one that ended the wait is
		// still available after the lambda.
		esperar(() -> (escolha[0] = proximaTela()) != null);
		assertEquals(Intent.ACTION_CHOOSER, escolha[0].getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent envio = escolha[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("Vistoria Veículo FLX4G89", envio.getStringExtra(Intent.EXTRA_SUBJECT));
		String pdf = ler(envio.getParcelableExtra(Intent.EXTRA_STREAM), compartilhar);
		// ISO-8859-1 in ler maps each byte to one char, so the binary PDF survives as a String and
		// its header and text can be searched.
		assertTrue(pdf.startsWith("%PDF"));
		assertTrue(pdf.contains("Laudo de Vistoria") && pdf.contains("9001") && pdf.contains("FLX4G89"));
	}

	@Test
	public void historicoSemInternetAvisaESemAutorizacaoDesconecta() throws Exception {
		VistoriaPendenteActivity pendentes = entrar();
		ConnectivityManager rede = (ConnectivityManager) pendentes.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network, so it can be restored for the second half.
		NetworkInfo wifi = rede.getActiveNetworkInfo();
		Shadows.shadowOf(rede).setActiveNetworkInfo(null);
		ActivityController<VistoriaHistoricoActivity> historico = abrirPeloMenu(pendentes, R.id.nav_historico, VistoriaHistoricoActivity.class);
		ListView lista = historico.get().findViewById(R.id.listGridView);
		esperar(() -> lista.getAdapter() != null);
		// Offline, the history has no rows and shows a toast, and the user stays logged in.
		assertEquals(0, lista.getAdapter().getCount());
		assertEquals("Por Favor Verifique sua Internet.", ShadowToast.getTextOfLatestToast());
		assertNotNull(Util.getUsuarioLogado(MyApplication.getContext()));

		Shadows.shadowOf(rede).setActiveNetworkInfo(wifi);
		// A new token on the server makes the app's stored token stale. On resume it is refused,
		// the app logs the user out and opens InicioActivity.
		servidor.getEstado().usuarioPorLogin(LOGIN).put("tokenLogin", "outro-token");
		historico.pause().resume();
		esperar(() -> Util.getUsuarioLogado(MyApplication.getContext()) == null);
		abrirProxima(InicioActivity.class);
	}

	/** Syncs, opens the pending request at the top of the list and starts it, as the inspector would. */
	private static String iniciarUmaVistoriaNoAparelho(VistoriaPendenteActivity pendentes) {
		Shadows.shadowOf(pendentes).clickMenuItem(R.id.actionSincronizar);
		RecyclerView lista = pendentes.findViewById(R.id.recycler_view_resultado_Pesquisa);
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
		// measure and layout give the RecyclerView a size so it creates view holders; without them
		// findViewHolderForAdapterPosition has none to return.
		lista.measure(0, 0);
		lista.layout(0, 0, 1000, 2000);
		lista.findViewHolderForAdapterPosition(0).itemView.performClick();
		ConsultarVistoriaActivity consulta = abrirProxima(ConsultarVistoriaActivity.class);
		// The shadow LocationManager reports GPS enabled before the start button is tapped.
		Shadows.shadowOf((LocationManager) consulta.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		consulta.findViewById(R.id.buttonComecar).performClick();
		// The plate comes from VistoriaSingleton after the start tap, so the test can find that
		// row in the history.
		return VistoriaSingleton.getInstance().getSolicitacaoVistoria().getNumPlaca();
	}

	/** Opens the history's filter, taps the buttons, confirms and returns to the history. */
	private static void filtrar(ActivityController<VistoriaHistoricoActivity> historico, int... botoes) {
		// Pausing before the filter and resuming after confirming mirrors leaving and coming back,
		// which is when the history reloads with the new filter.
		historico.pause();
		Shadows.shadowOf(historico.get()).clickMenuItem(R.id.actionFiltrotela);
		FiltroHistoricoActivity filtro = abrirProxima(FiltroHistoricoActivity.class);
		for (int botao : botoes) {
			filtro.findViewById(botao).performClick();
		}
		// Confirming through the menu item stores the choices in FiltroSingleton.
		Shadows.shadowOf(filtro).clickMenuItem(R.id.action_confirmar_filtro);
		historico.resume();
	}

	private static <T extends Activity> ActivityController<T> abrirPeloMenu(BaseActivity tela, int item, Class<T> classe) {
		NavigationView menu = tela.findViewById(R.id.nav_view);
		tela.onNavigationItemSelected(menu.getMenu().findItem(item));
		return controlador(classe).setup();
	}

	/** The position of the history row whose inspection has this plate, or null. */
	private static Integer linha(ListView lista, String placa) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// An exact plate match; the first matching position is returned.
			if (placa.equals(((DadosVistoria) lista.getAdapter().getItem(i)).getPlacaChassi())) {
				return i;
			}
		}
		return null;
	}

	/** The shared file's text, read through its content URI (left open: closing it needs java.io opened to reflection). */
	private static String ler(Uri uri, Context contexto) throws Exception {
		InputStream entrada = contexto.getContentResolver().openInputStream(uri);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read gives -1 at the end of the stream, which the > 0 test also stops on.
		while ((n = entrada.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
