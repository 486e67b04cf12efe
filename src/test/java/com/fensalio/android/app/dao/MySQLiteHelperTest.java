/*
 * Writes by hand an old database file holding only four columns of SOLICITACAO_VISTORIA and one
 * row at version 23, then reads that row through DAOService. The first read meets the missing
 * columns and reports failure; the same read repeated returns the row; and a fresh MySQLiteHelper
 * then finds columns the old file lacked, including in USUARIO, which the file never created.
 */
package com.fensalio.android.app.dao;

import android.database.sqlite.SQLiteDatabase;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A database an earlier version of the app left behind: the first query that meets a missing
 * column upgrades the structure (BaseDAO → MySQLiteHelper.onUpgrade), which adds what is missing
 * and keeps the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

	@Test
	public void colunaAusenteAtualizaOBancoSemPerderAsSolicitacoes() {
		SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(MyApplication.getContext().getDatabasePath("visto.db"), null);
		antigo.execSQL("CREATE TABLE SOLICITACAO_VISTORIA (idSolicitacaoVistoriaApp INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "idSolicitacaoVistoriaServer INTEGER, numPlaca TEXT, situacao TEXT)");
		antigo.execSQL("INSERT INTO SOLICITACAO_VISTORIA (idSolicitacaoVistoriaServer, numPlaca, situacao) VALUES (501, 'ABC1D23', 'A_REALIZAR')");
		// Stamps the file with version 23, the version the helper sees when it opens this file.
		antigo.setVersion(23);
		antigo.close();

		// This first query fails on a missing column, and that failure is what triggers the
		// upgrade.
		assertFalse(DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer("501").getStatus().isSucesso());
		// The same query again now succeeds and returns the row written by the old schema.
		SolicitacaoVistoria solicitacao = DAOService.getInstance().obterSolicitacaoVistoriaPorIdSolicitacaoServer("501").getSolicitacaoVistoria();
		assertEquals("ABC1D23", solicitacao.getNumPlaca());

		MySQLiteHelper helper = new MySQLiteHelper(MyApplication.getContext());
		SQLiteDatabase banco = helper.getReadableDatabase();
		assertTrue(helper.isFieldExist(banco, "SOLICITACAO_VISTORIA", "linkVistoria"));
		// USUARIO did not exist in the hand-built file, so this checks that the upgrade also
		// creates absent tables.
		assertTrue(helper.isFieldExist(banco, "USUARIO", "tokenLogin"));
		helper.close();
	}
}
