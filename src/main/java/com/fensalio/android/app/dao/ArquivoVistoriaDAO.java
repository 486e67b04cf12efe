/*
 * Binds ArquivoVistoria entities to the ARQUIVO_VISTORIA table; all reading, saving and deleting
 * is inherited from BaseDAO.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.modelo.ArquivoVistoria;

public class ArquivoVistoriaDAO extends BaseDAO<ArquivoVistoria> {

	public ArquivoVistoriaDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() { return "ARQUIVO_VISTORIA"; }

    @Override
    protected Class<ArquivoVistoria> getClasse() {
        return ArquivoVistoria.class;
    }
}
