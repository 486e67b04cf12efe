/*
 * Reads and deletes rows of the ACESSORIO table using the reflection mapping from BaseDAO. It adds
 * a first-row lookup and deletes filtered by idContratanteVistoria or by a ConfiguracaoVistoria's
 * id.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.modelo.Acessorio;
import com.fensalio.android.app.modelo.ConfiguracaoVistoria;

import java.util.List;

public class AcessorioDAO extends BaseDAO<Acessorio> {

	public AcessorioDAO(Context context) {
		super(context);
	}

	@Override
	public String getNomeTable() {
		return "ACESSORIO";
	}


    @Override
    protected Class<Acessorio> getClasse() {
        return Acessorio.class;
    }

    /**
     * Returns the first row obterTodos yields, or null when the table is empty.
     */
    public Acessorio obterConfiguracaoPadrao() {
		List<Acessorio> acessorios = obterTodos();
		if (acessorios != null && acessorios.iterator().hasNext())
			return acessorios.iterator().next();
		return null;
	}

	/**
	 * The id goes unquoted into the where clause, and every row equal to it is removed.
	 */
	public void deletarPorIdContratanteVistoria(String idContratanteVistoria) {
		database.delete(getNomeTable(), " idContratanteVistoria = " + idContratanteVistoria, null);
	}

	public void deletarPorConfiguracao(ConfiguracaoVistoria configuracaoVistoria) {
		database.delete(getNomeTable(), " idConfiguracaoVistoria = " + configuracaoVistoria.getId(), null);
	}

}
