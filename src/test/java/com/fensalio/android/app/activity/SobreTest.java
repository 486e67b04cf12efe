/*
 * Exercises the About screen, opened from the pending list's navigation menu. The first test
 * copies a sample photo into the files folder of inspection 57, then follows it from the screen's
 * file list to the image viewer and on to the backup upload. It checks the two backups the server
 * records in order: the photo first, then the inspection. The second test shows the
 * selected-inspection backup refusing to run with nothing to select, then runs the database
 * backup, the model download on a slow server and the sync that marks request 501 successful.
 */
package com.fensalio.android.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fensalio.android.app.R;
import com.fensalio.android.app.TesteBase;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.ui.ImageDetailActivity;
import com.fensalio.android.app.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** About shows the user and the environment, opens a device photo and backs it up. */
public class SobreTest extends TesteBase {

	@Test
	public void sobreMostraUsuarioAbreFotoEEnviaBackup() throws Exception {
		VistoriaPendenteActivity pendentes = entrar();
		// The photo goes into the folder Util.getPathArquivos gives for inspection 57, which is
		// where the About screen finds files, as the list row and the backup arguments below show.
		File foto = new File(Util.getPathArquivos("57"), "1.jpg");
		Files.copy(new File("stubs/exemplo-foto.jpg").toPath(), foto.toPath());
		pendentes.getNavigationView().getMenu().performIdentifierAction(R.id.nav_sobre, 0);
		AboutActivity sobre = abrirProxima(AboutActivity.class);

		// The user line joins the login and the user's name with a spaced dash.
		assertEquals(LOGIN + " - Carlos Andrade", texto(sobre, R.id.txtUsuarioLogado));
		// The environment line shows the base URL of the server the app talks to in this test.
		assertEquals(servidor.getUrlBase(), texto(sobre, R.id.txtAmbiente));

		ListView lista = sobre.findViewById(R.id.listViewArquivos);
		// The adapter is only set some time after the screen opens, so rows are read only once it
		// exists.
		esperar(() -> lista.getAdapter() != null);
		// The file 1.jpg is listed as Foto 1.
		assertEquals("Foto 1", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.text1)).getText().toString());
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		passar(500);
		ImageDetailActivity detalhe = abrirProxima(ImageDetailActivity.class);
		// The viewer holds one page, one for each photo in the folder, and here there is only one.
		assertEquals(1, ((ViewPager) detalhe.findViewById(R.id.pager)).getAdapter().getCount());
		// The progress bar turning GONE marks the image as loaded.
		esperar(() -> detalhe.findViewById(R.id.progressbar).getVisibility() == View.GONE);

		sobre.findViewById(R.id.btnEnviaVistoriaSelecionada).performClick();
		esperar(() -> servidor.getEstado().getBackups().size() == 1);
		JSONObject backupFoto = servidor.getEstado().getBackups().get(0);
		// The photo backup carries the login, the inspection number and the file name. Its
		// recorded size equals the copied file's length, so the whole file was sent.
		assertEquals("[\"" + LOGIN + "\",\"57\",\"1.jpg\"]", backupFoto.getJSONArray("argumentos").toString());
		assertEquals(foto.length(), backupFoto.getInt("tamanho"));
		// The inspection's own backup, without a file name, comes only after the photo's.
		esperarPassando(() -> servidor.getEstado().getBackups().size() == 2);
		assertEquals("[\"" + LOGIN + "\",\"57\"]", servidor.getEstado().getBackups().get(1).getJSONArray("argumentos").toString());
		// The run ends with an alert whose title reports the inspection backup finished.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Backup Vistoria Finalizado.".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
	}

	@Test
	public void sobreSemVistoriaPedeUmaFazBackupDoBancoESincroniza() throws Exception {
		// No photo is copied here, so the file list is empty and nothing can be selected.
		entrar().getNavigationView().getMenu().performIdentifierAction(R.id.nav_sobre, 0);
		AboutActivity sobre = abrirProxima(AboutActivity.class);

		sobre.findViewById(R.id.btnEnviaVistoriaSelecionada).performClick();
		esperar(() -> mostrouDialogo("Selecione uma vistoria abaixo."));
		// With nothing to back up, the button only asks for a selection, and the server records no
		// backup.
		assertTrue(servidor.getEstado().getBackups().isEmpty());

		sobre.findViewById(R.id.btnBkDados).performClick();
		esperarPassando(() -> "Backup concluído com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject backupBanco = servidor.getEstado().getBackups().get(0);
		// The database backup sends the single argument codigo and is recorded with the part named
		// database.
		assertEquals("[\"codigo\"]", backupBanco.getJSONArray("argumentos").toString());
		assertEquals("database", backupBanco.getString("parte"));

		// downloading the models from a slow server: the status stays up until they have come
		servidorLento(3000);
		sobre.findViewById(R.id.btnDownloadModelos).performClick();
		passar(500);
		Dialog status = ShadowDialog.getLatestDialog();
		// Half a second into a three-second delay the status dialog is still showing; it closes
		// only once the download has come back.
		assertTrue(status.isShowing());
		esperar(() -> !status.isShowing());

		// Request 501 is not marked successful before sync is pressed, and is marked successful
		// half a second after.
		assertFalse(DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer("501").getStatus().isSucesso());
		sobre.findViewById(R.id.btnSincronizar).performClick();
		passar(500);
		assertTrue(DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer("501").getStatus().isSucesso());
	}

	/**
	 * Reads the text of a TextView found by id on the screen.
	 */
	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
