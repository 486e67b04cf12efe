/*
 * Holds one inspection configuration as a plain entity keyed by idConfiguracaoVistoria: vehicle
 * type, photo count bounds, a time limit, video settings and a set of Boolean flags. Four getters
 * (isAssinaturaClienteObrigatorio, isFotoVistoriador, getFazerVideo,
 * getNaoExibirContratoParaAssinatura) turn an unset flag into false. The other Boolean getters
 * return the stored value as is, so callers can receive null from them. getId and getPropriedadeId
 * tie the entity to BaseEntidade through the id field and that field's name.
 */
package com.fensalio.android.app.modelo;

/**
 * Serve para armazenar as configurações utilizadas na vistoria
 */
public class ConfiguracaoVistoria extends BaseEntidade<Integer> {

    /**
     * Backing value for getId; its name is the text returned by getPropriedadeId, so the two must
     * stay in step on a rename.
     */
    private Integer idConfiguracaoVistoria;
    private String tipoVeiculo;
    private Boolean assinaturaClienteObrigatorio;
    private Boolean fotoVistoriador;
    private String nome;
    private Integer qtdeMaximaFotos;
    private Integer qtdeMinimaFotos;
    private Integer tempoMaximoVistoria;
    private Boolean receberEmailVistorias;
    private Boolean vistoriadorPodeEncaminharLaudo;
    private Integer idContratanteVistoria;
    private Boolean fazerVideo;
    private String instrucaoVideo;
    private Integer tamanhoMaximoVideo;
    private Boolean incluirQrCode;
    private Boolean enviarEmailVistoriasVistoriadores;
    private Boolean vistoriadorPodeEnviarReciboVistoriaRealizada;
    private Boolean naoExibirContratoParaAssinatura;

    @Override
    public Integer getId() {
        return idConfiguracaoVistoria;
    }

    @Override
    public String getPropriedadeId() {
        // Returns the id field's name as a literal rather than its value; it must match the field
        // declared above.
        return "idConfiguracaoVistoria";
    }

    @Override
    public String toString() {
        // Shows the configuration by its name; gives null when nome was never set.
        return nome;
    }

    public String getTipoVeiculo() {
        return tipoVeiculo;
    }

    public void setTipoVeiculo(String tipoVeiculo) {
        this.tipoVeiculo = tipoVeiculo;
    }

    public Boolean isAssinaturaClienteObrigatorio() {
        // An unset flag reads as false (null gives false, TRUE gives true), so the boxed result is
        // never null.
        return assinaturaClienteObrigatorio != null && assinaturaClienteObrigatorio;
    }

    public void setAssinaturaClienteObrigatorio(Boolean assinaturaClienteObrigatorio) {
        this.assinaturaClienteObrigatorio = assinaturaClienteObrigatorio;
    }

    public Boolean getEnviarEmailVistoriasVistoriadores() {
        // Unlike the null-safe getters, this one returns the raw field, so it is null until set,
        // and unboxing it in a condition would throw NullPointerException.
        return enviarEmailVistoriasVistoriadores;
    }

    public void setEnviarEmailVistoriasVistoriadores(Boolean enviarEmailVistoriasVistoriadores) {
        this.enviarEmailVistoriasVistoriadores = enviarEmailVistoriasVistoriadores;
    }

    public Boolean isFotoVistoriador() {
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

    /**
     * The maximum and minimum photo counts are stored separately, with no check between them, and
     * either may be null.
     */
    public Integer getQtdeMaximaFotos() {
        return qtdeMaximaFotos;
    }

    public void setQtdeMaximaFotos(Integer qtdeMaximaFotos) {
        this.qtdeMaximaFotos = qtdeMaximaFotos;
    }

    /**
     * Boxed read of incluirQrCode; it may be null, while isIncluirQrCode below unboxes the same
     * field.
     */
    public Boolean getIncluirQrCode() {
        return incluirQrCode;
    }

    public void setIncluirQrCode(Boolean incluirQrCode) {
        this.incluirQrCode = incluirQrCode;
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

    public Boolean getVistoriadorPodeEncaminharLaudo() {
        return vistoriadorPodeEncaminharLaudo;
    }

    public void setVistoriadorPodeEncaminharLaudo(Boolean vistoriadorPodeEncaminharLaudo) {
        this.vistoriadorPodeEncaminharLaudo = vistoriadorPodeEncaminharLaudo;
    }

    public Boolean getVistoriadorPodeEnviarReciboVistoriaRealizada() {
        return vistoriadorPodeEnviarReciboVistoriaRealizada;
    }

    public void setVistoriadorPodeEnviarReciboVistoriaRealizada(Boolean vistoriadorPodeEnviarReciboVistoriaRealizada) {
        this.vistoriadorPodeEnviarReciboVistoriaRealizada = vistoriadorPodeEnviarReciboVistoriaRealizada;
    }

    public Boolean getFazerVideo() {
        // Null-safe like isAssinaturaClienteObrigatorio: a video is required only when the flag
        // was explicitly set to true.
        return fazerVideo != null && fazerVideo;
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

    public Integer getTamanhoMaximoVideo() {
        return tamanhoMaximoVideo;
    }

    public void setTamanhoMaximoVideo(Integer tamanhoMaximoVideo) {
        this.tamanhoMaximoVideo = tamanhoMaximoVideo;
    }

    public Integer getIdConfiguracaoVistoria() {
        return idConfiguracaoVistoria;
    }

    public void setIdConfiguracaoVistoria(Integer idConfiguracaoVistoria) {
        this.idConfiguracaoVistoria = idConfiguracaoVistoria;
    }

    public Integer getIdContratanteVistoria() {
        return idContratanteVistoria;
    }

    public void setIdContratanteVistoria(Integer idContratanteVistoria) {
        this.idContratanteVistoria = idContratanteVistoria;
    }

    /**
     * Primitive overload; the value is autoboxed into the same field that
     * setIncluirQrCode(Boolean) writes.
     */
    public void setIncluirQrCode(boolean incluirQrCode) {
        this.incluirQrCode = incluirQrCode;
    }

    /**
     * Unboxes the field that getIncluirQrCode returns boxed, so the field has to be set before
     * this is called.
     */
    public boolean isIncluirQrCode() {
        return incluirQrCode;
    }

    public Boolean getNaoExibirContratoParaAssinatura() {
        // An unset value counts as false, so the contract is shown by default unless this flag was
        // set to true.
        return naoExibirContratoParaAssinatura != null && naoExibirContratoParaAssinatura;
    }

    public void setNaoExibirContratoParaAssinatura(Boolean naoExibirContratoParaAssinatura) {
        this.naoExibirContratoParaAssinatura = naoExibirContratoParaAssinatura;
    }
}
