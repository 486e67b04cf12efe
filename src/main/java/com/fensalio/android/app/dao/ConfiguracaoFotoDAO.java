/*
 * Maps the CONFIGURACAO_FOTO table to ConfiguracaoFoto entities through BaseDAO, adding a
 * first-row lookup and a delete by idContratanteVistoria.
 */
package com.fensalio.android.app.dao;

import android.content.Context;

import com.fensalio.android.app.modelo.ConfiguracaoFoto;

import java.util.List;

public class ConfiguracaoFotoDAO extends BaseDAO<ConfiguracaoFoto> {
    public ConfiguracaoFotoDAO(Context context) {
        super(context);
    }

    @Override
    public String getNomeTable() {
        return "CONFIGURACAO_FOTO";
    }

    @Override
    protected Class<ConfiguracaoFoto> getClasse() {
        return ConfiguracaoFoto.class;
    }

    /**
     * Gives the first row obterTodos returns, or null when the table is empty.
     */
    public ConfiguracaoFoto obterConfiguracaoPadrao() {
            List<ConfiguracaoFoto> configuracoes = obterTodos();
            if (configuracoes != null && configuracoes.iterator().hasNext())
                return configuracoes.iterator().next();
            return null;
        }

    /**
     * The value goes unquoted into the where clause, and all matching rows are removed.
     */
    public void deletarPorIdContratanteVistoria(String idContratanteVistoria) {
        database.delete(getNomeTable(), " idContratanteVistoria = " + idContratanteVistoria, null);
    }
}
