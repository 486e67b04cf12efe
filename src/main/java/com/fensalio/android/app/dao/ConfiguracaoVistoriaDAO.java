/*
 * Maps CONFIGURACAO_VISTORIA rows to ConfiguracaoVistoria through BaseDAO and adds deletion of all
 * rows that share an idContratanteVistoria.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.modelo.ConfiguracaoVistoria;

public class ConfiguracaoVistoriaDAO extends BaseDAO<ConfiguracaoVistoria> {

	public ConfiguracaoVistoriaDAO(Context context) {
		super(context);
	}

    @Override
    public String getNomeTable() {
		return "CONFIGURACAO_VISTORIA";
	}

    @Override
    protected Class<ConfiguracaoVistoria> getClasse() {
        return ConfiguracaoVistoria.class;
    }

    /**
     * The id is placed unquoted after the equals sign, so the column is compared with it as a bare
     * literal.
     */
    public void deletarPorIdContratanteVistoria(String idContratanteVistoria) {
        database.delete(getNomeTable(), " idContratanteVistoria = " + idContratanteVistoria, null);
    }

}
