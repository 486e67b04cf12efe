/*
 * Opens screens straight from an explicit intent with abrir, which first drains the intents
 * already started and then asserts that a given view exists, so each screen is shown to build its
 * layout. The first test walks those screens. It checks what they show from the logged-in user,
 * the VistoriaSingleton state and a copied photo, and that each of the four logged-out menu rows
 * starts its own screen. The second test puts a pending invitation on the server, fills the
 * inspector sign-up form with the invited email on a slow server, and follows it through to the
 * login screen.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.help.TopicActivity;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.ui.ImageGridActivity;
import com.fensalio.android.app.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The screens nothing in the tree opens each open with their views from an intent; the logged-out menu's items open theirs. */
public class TelasSemChamadorTest extends TesteBase {

	@Test
	public void telasSemChamadorAbremComSuasVistas() throws Exception {
		// Logging in first gives MainActivity a user to show in its navigation header.
		entrar();
		MainActivity main = abrir(MainActivity.class, R.id.nav_view);
		assertEquals("Carlos Andrade", texto(main.getNavigationView().getHeaderView(0), R.id.nomeUsuario));
		ListView menu = abrir(MenuDeslogadoActivity.class, R.id.menu_deslogado_list).findViewById(R.id.menu_deslogado_list);
		// The logged-out menu has four rows, matched by position to the destinations below.
		assertEquals(4, menu.getAdapter().getCount());
		Class<?>[] destinos = {VistoriaPorCodigoActivity.class, LoginActivity.class, HistoricoPorCodigoActivity.class, VistoriaRefazerPorCodigoActivity.class};
		for (int i = 0; i < destinos.length; i++) {
			// Drains the started intents before each click, so proximaTela afterwards returns the
			// one that click started.
			while (proximaTela() != null) {
			}
			// The item click passes a null view; row i must start destinos[i].
			menu.performItemClick(null, i, i);
			assertEquals(destinos[i].getName(), proximaTela().getComponent().getClassName());
		}
		// Given no topic in the intent, the help screen shows the no-help string.
		assertEquals(MyApplication.getContext().getString(R.string.no_help_available), texto(abrir(TopicActivity.class, R.id.topic_text), R.id.topic_text));
		EditText cpf = abrir(CadastroVistoriadorActivity.class, R.id.edtCpfCnpj).findViewById(R.id.edtCpfCnpj);
		// Eleven digits are masked as three groups of three and two check digits: 529.982.247-25.
		cpf.setText("52998224725");
		assertEquals("529.982.247-25", cpf.getText().toString());
		// The filter screen is only checked for having its photo view.
		abrir(FiltroVistoriaActivity.class, R.id.foto_view);

		SolicitacaoVistoria solicitacao = new SolicitacaoVistoria();
		solicitacao.setNome("Mariana Souza");
		solicitacao.setCodigoSolicitacaoVistoria("73519");
		// The vehicle and code screens read the request from VistoriaSingleton, so it is set
		// before they open.
		VistoriaSingleton.getInstance().setSolicitacaoVistoria(solicitacao);
		assertEquals("Mariana Souza", texto(abrir(DadosVeiculoActivity.class, R.id.nomeProprietarioTxt), R.id.nomeProprietarioTxt));
		// The code screen puts the request code after the label Código Gerado.
		assertEquals("Código Gerado: 73519", texto(abrir(DadosVistoriaCodigoActivity.class, R.id.codigoVistoria), R.id.codigoVistoria));

		File foto = new File(Util.getPathArquivos("57"), "1.jpg");
		Files.copy(new File("stubs/exemplo-foto.jpg").toPath(), foto.toPath());
		// The grid reads its files from VistoriaSingleton, here one entry pointing at the copied
		// photo.
		VistoriaSingleton.getInstance().setArquivos(Collections.singletonList(new ArquivoVistoriaVO(foto.getPath(), foto.getName())));
		Activity grade = abrir(ImageGridActivity.class, R.id.gridView);
		GridView gridView = grade.findViewById(R.id.gridView);
		assertEquals(1, gridView.getAdapter().getCount());
		gridView.performItemClick(gridView.getAdapter().getView(0, null, gridView), 0, 0);
		Intent detalhe = proximaTela();
		assertEquals(ImageDetailActivity.class.getName(), detalhe.getComponent().getClassName());
		// Tapping the first cell starts the viewer with that cell's position, 0, in EXTRA_IMAGE;
		// the default of -1 would mean the extra was missing.
		assertEquals(0, detalhe.getIntExtra(ImageDetailActivity.EXTRA_IMAGE, -1));
	}

	@Test
	public void cadastroVistoriadorConvidadoNaoPrendeATelaEnquantoOServidorDemora() throws Exception {
		String email = "ana@vistoriadora.example";
		// The server holds a pending invitation from contractor 20 for the same email the form
		// uses.
		servidor.getEstado().getConvites().add(new JSONObject().put("idConviteVistoriador", 302)
				.put("loginEmail", email).put("idContratanteVistoria", 20).put("situacao", "PENDENTE"));
		CadastroVistoriadorActivity tela = abrir(CadastroVistoriadorActivity.class, R.id.btnConfirmar);
		// Fields and values pair up by index. The password and its confirmation match, and the CPF
		// is the same eleven digits masked in the other test.
		int[] campos = {R.id.edtEmail, R.id.edtSenha, R.id.edtConfirmaSenha, R.id.edtCpfCnpj, R.id.edtNome, R.id.edtTelefone};
		String[] valores = {email, "senha123", "senha123", "52998224725", "Ana Souza", "11987654321"};
		for (int i = 0; i < campos.length; i++) {
			((EditText) tela.findViewById(campos[i])).setText(valores[i]);
		}
		passar(1000);
		// the invitation check, then the sign-up, each on a slow server: the screen keeps running
		servidorLento(3000);
		tela.findViewById(R.id.btnConfirmar).performClick();
		// No dialog exists right after the click on a slow server, so the click returned without
		// waiting for the server.
		assertNull(ShadowDialog.getLatestDialog());
		esperar(() -> ShadowDialog.getLatestDialog() != null);
		// The server is made slow again for the next call, once the first one has put up a dialog.
		servidorLento(3000);
		passar(500);
		// Half a second into that slow call no screen has been started yet; the login screen comes
		// only after it finishes.
		assertNull(proximaTela());
		abrirProxima(LoginActivity.class);
		// The server stored the name typed in the form for the new user.
		assertEquals("Ana Souza", servidor.getEstado().usuarioPorLogin(email).getString("nomeUsuario"));
	}

	private static <T extends Activity> T abrir(Class<T> tela, int vista) {
		// Drains every intent started so far, so later proximaTela calls see only what this screen
		// starts.
		while (proximaTela() != null) {
		}
		// The intent names only the class and carries no extras, so the screen opens without any
		// data from a caller.
		T aberta = Robolectric.buildActivity(tela, new Intent(MyApplication.getContext(), tela)).setup().get();
		// The screen's simple name is the failure message, saying which screen lacked the view.
		assertNotNull(tela.getSimpleName(), aberta.findViewById(vista));
		return aberta;
	}

	private static String texto(Activity tela, int id) {
		// Searches from the window's decor view, so views outside the content layout are found as
		// well.
		return texto(tela.getWindow().getDecorView(), id);
	}

	private static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}
}
