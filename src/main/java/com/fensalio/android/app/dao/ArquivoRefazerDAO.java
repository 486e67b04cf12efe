/*
 * Binds ArquivoRefazer entities to the ARQUIVO_VISTORIA_REFAZER table and leaves every read and
 * write to BaseDAO's reflection code.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.modelo.ArquivoRefazer;

public class ArquivoRefazerDAO extends BaseDAO<ArquivoRefazer> {

	public ArquivoRefazerDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() { return "ARQUIVO_VISTORIA_REFAZER";}


    @Override
    protected Class<ArquivoRefazer> getClasse() {
        return ArquivoRefazer.class;
    }
}
