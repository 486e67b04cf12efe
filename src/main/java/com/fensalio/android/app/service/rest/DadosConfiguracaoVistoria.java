/*
 * Bean of configuration values: Boolean flags, Integer values such as qtdeMinimaFotos,
 * qtdeMaximaFotos, tempoMaximoVistoria and tamanhoVideo, several strings, a
 * DadosContratanteVistoria, and lists of DadosFoto and Acessorio. It has no logic beyond its
 * accessors. Three of the Boolean getters turn null into false, and the others return the stored
 * value as it is. Code reading a flag must therefore know which kind of getter it calls.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.Acessorio;

import java.util.List;

public class DadosConfiguracaoVistoria {

    private Integer idConfiguracaoVistoria;
    /**
     * Boxed flags such as this one can be null, and their getters return them unchanged, so
     * unboxing the result in a condition throws NullPointerException when the flag is unset.
     */
    private Boolean assinaturaClienteObrigatorio;
    private Boolean enviarEmailVistoriasVistoriadores;
    private Boolean fotoVistoriador;
    private Boolean receberEmailVistorias, vistoriadorPodeEnviarReciboVistoriaRealizada;
    /**
     * Nothing here keeps qtdeMinimaFotos at or below qtdeMaximaFotos, and either one may be null.
     */
    private Integer qtdeMaximaFotos, qtdeMinimaFotos;
    private Integer tempoMaximoVistoria;
    private String nome;
    private String tipoVeiculoFipe;
    private Boolean fazerVideo;
    private String instrucaoVideo;
    private Integer tamanhoVideo;
    /**
     * Primitive flags such as this one and naoExibirContratoParaAssinatura default to false and
     * cannot be null.
     */
    private boolean incluirQrCode;
    private Boolean vistoriadorPodeEncaminharLaudo;

    private DadosContratanteVistoria dadosContratanteVistoria;
    /**
     * Both lists are null until set. Their setters store the given reference and their getters
     * return that same list.
     */
    private List<DadosFoto> fotos;
    private List<Acessorio> acessorios;
    private boolean naoExibirContratoParaAssinatura;

    public List<Acessorio> getAcessorios() {
        return acessorios;
    }
    public void setAcessorios(List<Acessorio> acessorios) {
        this.acessorios = acessorios;
    }

    public Integer getIdConfiguracaoVistoria() {
        return idConfiguracaoVistoria;
    }

    public void setIdConfiguracaoVistoria(Integer idConfiguracaoVistoria) {
        this.idConfiguracaoVistoria = idConfiguracaoVistoria;
    }

    public Boolean getAssinaturaClienteObrigatorio() {
        return assinaturaClienteObrigatorio;
    }

    public void setAssinaturaClienteObrigatorio(Boolean assinaturaClienteObrigatorio) {
        this.assinaturaClienteObrigatorio = assinaturaClienteObrigatorio;
    }

    public Boolean getEnviarEmailVistoriasVistoriadores() {
        return enviarEmailVistoriasVistoriadores;
    }

    public void setEnviarEmailVistoriasVistoriadores(Boolean enviarEmailVistoriasVistoriadores) {
        this.enviarEmailVistoriasVistoriadores = enviarEmailVistoriasVistoriadores;
    }

    /**
     * Returns false when the field is null, so callers can test the result directly.
     */
    public Boolean getFotoVistoriador() {
        return fotoVistoriador != null && fotoVistoriador;
    }

    public void setFotoVistoriador(Boolean fotoVistoriador) {
        this.fotoVistoriador = fotoVistoriador;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getQtdeMaximaFotos() {
        return qtdeMaximaFotos;
    }

    public void setQtdeMaximaFotos(Integer qtdeMaximaFotos) {
        this.qtdeMaximaFotos = qtdeMaximaFotos;
    }

    public Integer getQtdeMinimaFotos() {
        return qtdeMinimaFotos;
    }

    public void setQtdeMinimaFotos(Integer qtdeMinimaFotos) {
        this.qtdeMinimaFotos = qtdeMinimaFotos;
    }

    public Boolean getReceberEmailVistorias() {
        return receberEmailVistorias;
    }

    public void setReceberEmailVistorias(Boolean receberEmailVistorias) {
        this.receberEmailVistorias = receberEmailVistorias;
    }

    public Integer getTempoMaximoVistoria() {
        return tempoMaximoVistoria;
    }

    public void setTempoMaximoVistoria(Integer tempoMaximoVistoria) {
        this.tempoMaximoVistoria = tempoMaximoVistoria;
    }

    public List<DadosFoto> getFotos() {
        return fotos;
    }

    public void setFotos(List<DadosFoto> fotos) {
        this.fotos = fotos;
    }

    public DadosContratanteVistoria getDadosContratanteVistoria() {
        return dadosContratanteVistoria;
    }

    public void setDadosContratanteVistoria(
            DadosContratanteVistoria dadosContratanteVistoria) {
        this.dadosContratanteVistoria = dadosContratanteVistoria;
    }

    public String getTipoVeiculoFipe() {
        return tipoVeiculoFipe;
    }

    public void setTipoVeiculoFipe(String tipoVeiculoFipe) {
        this.tipoVeiculoFipe = tipoVeiculoFipe;
    }

    /**
     * Unlike getFotoVistoriador, this getter does not map null, so an unset fazerVideo comes back
     * as null.
     */
    public Boolean getFazerVideo() {
        return fazerVideo;
    }
    public void setFazerVideo(Boolean fazerVideo) {
        this.fazerVideo = fazerVideo;
    }

    public String getInstrucaoVideo() {
        return instrucaoVideo;
    }

    public void setInstrucaoVideo(String instrucaoVideo) {
        this.instrucaoVideo = instrucaoVideo;
    }

    public Integer getTamanhoVideo() {
        return tamanhoVideo;
    }

    public void setTamanhoVideo(Integer tamanhoVideo) {
        this.tamanhoVideo = tamanhoVideo;
    }

    public void setIncluirQrCode(boolean incluirQrCode) {
        this.incluirQrCode = incluirQrCode;
    }

    public boolean getIncluirQrCode() {
        return this.incluirQrCode;
    }

    public void setVistoriadorPodeEncaminharLaudo(Boolean vistoriadorPodeEncaminharLaudo) {
        this.vistoriadorPodeEncaminharLaudo = vistoriadorPodeEncaminharLaudo;
    }
    /**
     * Returns a primitive boolean and reads null as false. The getter for
     * vistoriadorPodeEnviarReciboVistoriaRealizada maps null the same way but keeps the Boolean
     * return type.
     */
    public boolean getVistoriadorPodeEncaminharLaudo() {
        return vistoriadorPodeEncaminharLaudo != null && vistoriadorPodeEncaminharLaudo;
    }

    public Boolean getVistoriadorPodeEnviarReciboVistoriaRealizada() {
        return vistoriadorPodeEnviarReciboVistoriaRealizada != null && vistoriadorPodeEnviarReciboVistoriaRealizada;
    }

    public void setVistoriadorPodeEnviarReciboVistoriaRealizada(Boolean vistoriadorPodeEnviarReciboVistoriaRealizada) {
        this.vistoriadorPodeEnviarReciboVistoriaRealizada = vistoriadorPodeEnviarReciboVistoriaRealizada;
    }

    public boolean isNaoExibirContratoParaAssinatura() {
        return naoExibirContratoParaAssinatura;
    }

    public void setNaoExibirContratoParaAssinatura(boolean naoExibirContratoParaAssinatura) {
        this.naoExibirContratoParaAssinatura = naoExibirContratoParaAssinatura;
    }
}
