/*
 * Maps the ACESSORIO_VISTORIA table to AcessorioVistoria entities; every query, save and delete
 * comes from BaseDAO, which uses these two names.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.modelo.AcessorioVistoria;

public class AcessorioVistoriaDAO extends BaseDAO<AcessorioVistoria> {

	public AcessorioVistoriaDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() {
		return "ACESSORIO_VISTORIA";
	}

    @Override
    protected Class<AcessorioVistoria> getClasse() {
        return AcessorioVistoria.class;
    }

}
