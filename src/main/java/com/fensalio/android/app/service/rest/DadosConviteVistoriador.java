/*
 * Bean holding idConviteVistoriador, loginEmail, an aceitouConvite flag and a ContratanteVistoria.
 */
package com.fensalio.android.app.service.rest;

public class DadosConviteVistoriador {

    private Integer idConviteVistoriador;
    /**
     * Boxed, so it can be null as well as true or false, and its getter returns it unchanged.
     */
    private Boolean aceitouConvite;
    private String loginEmail;

    private ContratanteVistoria dadosContratanteVistoria;

    public Integer getIdConviteVistoriador() {
        return idConviteVistoriador;
    }

    public void setIdConviteVistoriador(Integer idConviteVistoriador) {
        this.idConviteVistoriador = idConviteVistoriador;
    }

    public Boolean getAceitouConvite() {
        return aceitouConvite;
    }

    public void setAceitouConvite(Boolean aceitouConvite) {
        this.aceitouConvite = aceitouConvite;
    }

    /**
     * These accessors are named for ContratanteVistoria, but they read and write the field
     * dadosContratanteVistoria.
     */
    public ContratanteVistoria getContratanteVistoria() {
        return dadosContratanteVistoria;
    }

    public void setContratanteVistoria(ContratanteVistoria dadosContratanteVistoria) {
        this.dadosContratanteVistoria = dadosContratanteVistoria;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

}
