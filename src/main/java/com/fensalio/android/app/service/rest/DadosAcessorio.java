/*
 * Mutable holder of three values, idConfiguracaoFoto, ordemFoto and nomeFoto, which the only
 * constructor sets and the setters can later change. There is no no-argument constructor, so code
 * that creates one must pass all three, though any of them may be null.
 */
package com.fensalio.android.app.service.rest;

public class DadosAcessorio {
    private Integer idConfiguracaoFoto;
    private Integer ordemFoto;
    private String nomeFoto;

    public DadosAcessorio(Integer idConfiguracaoFoto, Integer ordemFoto, String nomeFoto) {
        this.idConfiguracaoFoto = idConfiguracaoFoto;
        this.ordemFoto = ordemFoto;
        this.nomeFoto = nomeFoto;
    }

    public Integer getOrdemFoto() {
        return ordemFoto;
    }

    public void setOrdemFoto(Integer ordemFoto) {
        this.ordemFoto = ordemFoto;
    }

    public String getNomeFoto() {
        return nomeFoto;
    }

    public void setNomeFoto(String nomeFoto) {
        this.nomeFoto = nomeFoto;
    }

    public Integer getIdConfiguracaoFoto() {
        return idConfiguracaoFoto;
    }

    public void setIdConfiguracaoFoto(Integer idConfiguracaoFoto) {
        this.idConfiguracaoFoto = idConfiguracaoFoto;
    }
}
