/*
 * Binds ConviteVistoriador from the rest service package to the CONVITE_VISTORIADOR table; every
 * operation comes from BaseDAO.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.service.rest.ConviteVistoriador;

public class ConviteVistoriadorDAO extends BaseDAO<ConviteVistoriador> {

	public ConviteVistoriadorDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() {
		return "CONVITE_VISTORIADOR";
	}

	@Override
	protected Class<ConviteVistoriador> getClasse() {
		return ConviteVistoriador.class;
	}

}
