/*
 * Entity for a ContratanteVistoria record keyed by idContratanteVistoria. It carries a name,
 * cpfCnpj, tipoPessoa, contract text, a default flag and a list of DadosConfiguracaoVistoria
 * entries. getId and getPropriedadeId both point at idContratanteVistoria, toString shows the
 * name, and compareTo puts entries flagged as default ahead of the rest.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.BaseEntidade;

import java.util.ArrayList;
import java.util.List;

public class ContratanteVistoria extends BaseEntidade<Integer> implements Comparable<ContratanteVistoria>{

    private Integer idContratanteVistoria, idUsuario;
    private String nomeContratante;
    private String cpfCnpj;
    private String tipoPessoa, textoContrato;

    /**
     * Boxed, so it can be null; getContratantePadrao reads null as false.
     */
    private Boolean contratantePadrao;

    /**
     * Starts as an empty list. The getter returns this same list, so callers that change it change
     * this object's entries.
     */
    @Transient
    private List<DadosConfiguracaoVistoria> dadosConfiguracaoVistoria = new ArrayList<>();

    @Override public String getPropriedadeId() {
        return "idContratanteVistoria";
    }

    /**
     * Returns null when no name has been set.
     */
    @Override public String toString() {
        return nomeContratante;
    }

    @Override public Integer getId() {
        return idContratanteVistoria;
    }

    public Integer getIdContratanteVistoria() {
        return idContratanteVistoria;
    }

    public void setIdContratanteVistoria(Integer idContratanteVistoria) {
        this.idContratanteVistoria = idContratanteVistoria;
    }

    public String getNomeContratante() {
        return nomeContratante;
    }

    public void setNomeContratante(String nomeContratante) {
        this.nomeContratante = nomeContratante;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(String tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setContratantePadrao(Boolean contratantePadrao) {
        this.contratantePadrao = contratantePadrao;
    }

    public Boolean getContratantePadrao() {
        return contratantePadrao != null && contratantePadrao;
    }

    public String getTextoContrato() {
        return textoContrato;
    }

    public void setTextoContrato(String textoContrato) {
        this.textoContrato = textoContrato;
    }

    /**
     * If this object is the default, it returns -1 at once without looking at obj. Otherwise a
     * default obj gives 1, and names decide only when neither is the default. A null name on this
     * object throws NullPointerException, and so does a null obj unless this object is the
     * default.
     */
    @Override
    public int compareTo(ContratanteVistoria obj) {

        if(getContratantePadrao()){
            return -1;
        }

        if(obj.getContratantePadrao()){
            return 1;
        }

        return getNomeContratante().compareTo(obj.getNomeContratante());
    }

    public List<DadosConfiguracaoVistoria> getDadosConfiguracaoVistoria() {
        return dadosConfiguracaoVistoria;
    }

    private void setDadosConfiguracaoVistoria(List<DadosConfiguracaoVistoria> dadosConfiguracaoVistoria) {
        this.dadosConfiguracaoVistoria = dadosConfiguracaoVistoria;
    }

    /**
     * Creates a list only when the field is null, then appends to it. Null and repeated entries
     * are both accepted.
     */
    public void addConfiguracaoVistoria(DadosConfiguracaoVistoria configuracaoVistoria){
        if(getDadosConfiguracaoVistoria() == null){
            setDadosConfiguracaoVistoria(new ArrayList<DadosConfiguracaoVistoria>());
        }
        getDadosConfiguracaoVistoria().add(configuracaoVistoria);
    }
}
