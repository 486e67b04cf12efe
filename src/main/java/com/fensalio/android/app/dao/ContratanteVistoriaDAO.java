/*
 * Stores ContratanteVistoria objects from the rest service package in CONTRATANTE_VISTORIA through
 * BaseDAO. It adds lookups for the first row or a row by id, and a delete by idUsuario.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.service.rest.ContratanteVistoria;

import java.util.List;

public class ContratanteVistoriaDAO extends BaseDAO<ContratanteVistoria> {

	public ContratanteVistoriaDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() {
		return "CONTRATANTE_VISTORIA";
	}

    @Override
    protected Class<ContratanteVistoria> getClasse() {
        return ContratanteVistoria.class;
    }

    /**
     * Returns the first row of obterTodos, or null when the table is empty.
     */
    public ContratanteVistoria obterConfiguracaoPadrao() {
		List<ContratanteVistoria> contratanteVistoria = obterTodos();
		if (contratanteVistoria != null && contratanteVistoria.iterator().hasNext())
			return contratanteVistoria.iterator().next();
		return null;
	}

	/**
	 * Goes through obterPorFiltro, so a SQL error yields an empty list and this returns null; the
	 * id is unquoted in the filter.
	 */
	public ContratanteVistoria obterContratanteVistoriaPorId(String idContratanteVistoria) {
		List<ContratanteVistoria> listaContratanteVistoria = super.obterPorFiltro("idContratanteVistoria = " + idContratanteVistoria);
		if (listaContratanteVistoria != null && !listaContratanteVistoria.isEmpty())
			return listaContratanteVistoria.iterator().next();
		return null;
	}

	/**
	 * Deletes every row whose idUsuario equals the given value, which goes into the clause
	 * unquoted.
	 */
	public void deletarPorIdUsuario(String idUsuario) {
		database.delete(getNomeTable(), " idUsuario = " + idUsuario, null);
	}

}
