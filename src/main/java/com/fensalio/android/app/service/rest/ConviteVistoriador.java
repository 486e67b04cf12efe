/*
 * Entity for a ConviteVistoriador record keyed by idConviteVistoriador. It holds a loginEmail and
 * a ContratanteVistoria's id, name and cpfCnpj. getId and getPropriedadeId both point at
 * idConviteVistoriador. toString returns loginEmail, which is null until it is set.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.BaseEntidade;

public class ConviteVistoriador extends BaseEntidade<Integer> {

    private Integer idContratanteVistoria, idConviteVistoriador;
    private String loginEmail, nomeContratante, cpfCnpj;

    /**
     * Returns the name of the field that getId reads.
     */
    @Override public String getPropriedadeId() {
        return "idConviteVistoriador";
    }

    @Override public String toString() {
        return loginEmail;
    }

    public Integer getIdContratanteVistoria() {
        return idContratanteVistoria;
    }

    public void setIdContratanteVistoria(Integer idContratanteVistoria) {
        this.idContratanteVistoria = idContratanteVistoria;
    }

    @Override public Integer getId() {
        return idConviteVistoriador;
    }

    public void setIdConviteVistoriador(Integer idConviteVistoriador) {
        this.idConviteVistoriador = idConviteVistoriador;
    }

    public Integer getIdConviteVistoriador() {
        return idConviteVistoriador;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public void setNomeContratante(String nomeContratante) {
        this.nomeContratante = nomeContratante;
    }

    public String getNomeContratante() {
        return nomeContratante;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

}
