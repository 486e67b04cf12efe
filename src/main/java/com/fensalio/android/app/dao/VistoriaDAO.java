/*
 * Data access for the VISTORIA table on top of BaseDAO. It finds the inspection tied to an
 * app-side request id, and lists inspections in a given situation that already have a server id.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.modelo.Vistoria;
import com.fensalio.android.app.service.rest.VistoriaSituacao;

import java.util.ArrayList;
import java.util.List;

public class VistoriaDAO extends BaseDAO<Vistoria> {
	public VistoriaDAO(Context context) {
        super(context);
    }
	
	@Override
	public String getNomeTable() {
		return "VISTORIA";
	}

	@Override
	protected Class<Vistoria> getClasse() {
		return Vistoria.class;
	}

	public Vistoria obterPorSolicitacaoVistoriaApp(Long idSolicitacaoVistoriaApp) {
		// The Long id is compared as double-quoted text; a null id becomes "null" and matches
		// nothing.
		List<Vistoria> lista = super.obterPorFiltro("idSolicitacaoVistoriaApp = \"" + idSolicitacaoVistoriaApp + "\"");
		if(lista != null && !lista.isEmpty()) {
			return lista.get(0);
		}
		return null;
	}
	
	public List<Vistoria> obterPorSituacaoGravadasServer(VistoriaSituacao situacao) {
		// Only rows already saved on the server (non-null idVistoriaServer) are returned. A null
		// result from BaseDAO becomes an empty list, so callers can iterate without a null check.
		String filtro = "situacao = \"" + situacao.name() + "\" and idVistoriaServer is not null ";
		List<Vistoria> lista =  super.obterPorFiltro(filtro);
		if(lista != null) {
			return lista;
		}
		return new ArrayList<Vistoria>();
	}

}
