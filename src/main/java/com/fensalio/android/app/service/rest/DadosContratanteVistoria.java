/*
 * Pairs an idContratanteVistoria with a DadosUsuario and a DadosPessoa held as dadosEmpresa.
 */
package com.fensalio.android.app.service.rest;

public class DadosContratanteVistoria {

    private Integer idContratanteVistoria;
    private DadosUsuario dadosUsuario;
	private DadosPessoa dadosEmpresa;

    public DadosContratanteVistoria() {
    }
    /**
     * Copies the id, name and cpfCnpj of the given ContratanteVistoria into this object and a new
     * DadosPessoa. dadosUsuario stays null, and a null argument throws NullPointerException.
     */
    public DadosContratanteVistoria(ContratanteVistoria contratante) {
        idContratanteVistoria = contratante.getIdContratanteVistoria();
        dadosEmpresa = new DadosPessoa();
        dadosEmpresa.setNome(contratante.getNomeContratante());
        dadosEmpresa.setCpfCnpj(contratante.getCpfCnpj());
        dadosEmpresa.setTipoPessoa(dadosEmpresa.getTipoPessoa());
    }


    public DadosUsuario getDadosUsuario() {
        return dadosUsuario;
    }
    public void setDadosUsuario(DadosUsuario dadosUsuario) {
        this.dadosUsuario = dadosUsuario;
    }

    public DadosPessoa getDadosEmpresa() {
        return dadosEmpresa;
    }
    public void setDadosEmpresa(DadosPessoa dadosPessoa) {
        this.dadosEmpresa = dadosPessoa;
    }

    public Integer getIdContratanteVistoria() {
        return idContratanteVistoria;
    }

    public void setIdContratanteVistoria(Integer idContratanteVistoria) {
        this.idContratanteVistoria = idContratanteVistoria;
    }
}
