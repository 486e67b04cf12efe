/*
 * Models an accessory record with a description and three integer ids. It plugs idAcessorio into
 * BaseEntidade's identity, so equals and hashCode follow that field. Instances sort by description
 * through compareTo.
 */
package com.fensalio.android.app.modelo;

import java.io.Serializable;

public class Acessorio extends BaseEntidade<Integer> implements Serializable, Comparable<Acessorio> {

    private Integer idAcessorio, idContratanteVistoria, idConfiguracaoVistoria;
    private String descricao;

    public Acessorio() {
        super();
    }

    public Acessorio(Integer idAcessorio, String descricao) {
        super();
        this.idAcessorio = idAcessorio;
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public Integer getId() {
        // An accessory whose idAcessorio is null falls back to BaseEntidade's per-instance hashId
        // for equality.
        return idAcessorio;
    }

    @Override
    public String getPropriedadeId() {
        return "idAcessorio";
    }

    public Integer getIdContratanteVistoria() {
        return idContratanteVistoria;
    }

    public void setIdContratanteVistoria(Integer idContratanteVistoria) {
        this.idContratanteVistoria = idContratanteVistoria;
    }

    public Integer getIdAcessorio() {
        return idAcessorio;
    }

    public void setIdAcessorio(Integer idAcessorio) {
        this.idAcessorio = idAcessorio;
    }

    public void setIdConfiguracaoVistoria(Integer idConfiguracaoVistoria) {
        this.idConfiguracaoVistoria = idConfiguracaoVistoria;
    }

    public Integer getIdConfiguracaoVistoria() {
        return idConfiguracaoVistoria;
    }

    @Override
    public int compareTo(Acessorio obj) {
        try {
            // Any exception, such as a null description on either side or a null argument, yields
            // 0, so such entries compare equal to everything. For example, "Alarme" against a null
            // description gives 0.
            return this.getDescricao().compareTo(obj.getDescricao());
        } catch (Exception e) {
            return 0;
        }
    }
}
