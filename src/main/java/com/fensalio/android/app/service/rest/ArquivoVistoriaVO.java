/*
 * Holds the fields of one ArquivoVistoria entry as a serializable bean and gives these objects a
 * natural order so lists of them can be sorted. The two data constructors fill only dcArquivo and
 * path, either from explicit values or from an ArquivoVistoria model. Every other reference field
 * starts null and enviado starts false, so compareTo usually falls past the id to the name or path
 * until ids are set.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.ArquivoVistoria;

import java.io.Serializable;

public class ArquivoVistoriaVO implements Comparable<ArquivoVistoriaVO>,Serializable{

    /**
     * These ids are boxed, so null is a legal value, and compareTo treats null as the key being
     * absent.
     */
    private Integer codSolicitacaoVistoria,codArquivoVistoria,codVistoria, codUsuario;
    private String dataInclusao,dcArquivo,path,latitude,longitude,conteudo,observacoes,caminho,nomeFoto;

    private Boolean download;
    private Integer codSolicitacaoVistoriaApp;

    /**
     * Primitive, so unlike download it starts false and can never be null.
     */
    private boolean enviado;


    public ArquivoVistoriaVO() {
    }

    /**
     * nomeArquivo is stored as dcArquivo. With no id set, compareTo orders objects built this way
     * by that name first.
     */
    public ArquivoVistoriaVO(String path, String nomeArquivo) {
        this.path = path;
        this.dcArquivo = nomeArquivo;
    }


    /**
     * Copies only dcArquivo and path from the model. A null argument throws NullPointerException.
     */
    public ArquivoVistoriaVO(ArquivoVistoria arquivoVistoria) {
        this.dcArquivo = arquivoVistoria.getDcArquivo();
        this.path = arquivoVistoria.getPath();
    }

    public Integer getCodArquivoVistoria() {
        return codArquivoVistoria;
    }
    public void setCodArquivoVistoria(Integer codArquivoVistoria) {
        this.codArquivoVistoria = codArquivoVistoria;
    }
    public String getDcArquivo() {
        return dcArquivo;
    }
    public void setDcArquivo(String dcArquivo) {
        this.dcArquivo = dcArquivo;
    }
    public String getDataInclusao() {
        return dataInclusao;
    }
    public void setDataInclusao(String dataInclusao) {
        this.dataInclusao = dataInclusao;
    }
    public String getCaminho() {
        return caminho;
    }
    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }
    public Integer getCodVistoria() {
        return codVistoria;
    }
    public void setCodVistoria(Integer codVistoria) {
        this.codVistoria = codVistoria;
    }
    public String getConteudo() {
        return conteudo;
    }
    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }
    public String getLatitude() {
        return latitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public String getObservacoes() {
        return observacoes;
    }
    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    /**
     * download is a Boolean and may be null; unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean getDownload() { return download; }
    public void setDownload(Boolean download) { this.download = download; }
    public Integer getCodSolicitacaoVistoria() {
        return codSolicitacaoVistoria;
    }
    public void setCodSolicitacaoVistoria(Integer codSolicitacaoVistoria) {
        this.codSolicitacaoVistoria = codSolicitacaoVistoria;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }
    public boolean isEnviado() {
        return enviado;
    }

    public void setCodUsuario(Integer codUsuario) {
        this.codUsuario = codUsuario;
    }
    public Integer getCodUsuario() {
        return codUsuario;
    }

    public String getNomeFoto() {
        return nomeFoto;
    }
    public void setNomeFoto(String nomeFoto) {
        this.nomeFoto = nomeFoto;
    }

    /**
     * Ordering tries keys in turn: if both objects have the key it decides, if only one has it that
     * one sorts first, and if neither has it the next key is tried. Ids compare numerically
     * (3 before 10). Names and paths compare as strings ("f10" before "f9"). If neither object has
     * any of these keys, the objects compare by toString. A null obj throws NullPointerException.
     */
    @Override
    public int compareTo(ArquivoVistoriaVO obj) {

        // Example: this has id 7 and obj has no id, so this check is skipped and the next one
        // returns -1.
        if(getCodArquivoVistoria() != null && obj.getCodArquivoVistoria() != null){
            return getCodArquivoVistoria().compareTo(obj.getCodArquivoVistoria());
        }
        if((getCodArquivoVistoria() == null) != (obj.getCodArquivoVistoria() == null)){
            return getCodArquivoVistoria() != null ? -1 : 1;
        }

        // Reached only when both ids are null. String.compareTo is case-sensitive, so "Z.jpg"
        // sorts before "a.jpg".
        if(getDcArquivo() != null && obj.getDcArquivo() != null){
            return getDcArquivo().compareTo(obj.getDcArquivo());
        }
        if((getDcArquivo() == null) != (obj.getDcArquivo() == null)){
            return getDcArquivo() != null ? -1 : 1;
        }

        if(getPath() != null && obj.getPath() != null){
            return getPath().compareTo(obj.getPath());
        }
        if((getPath() == null) != (obj.getPath() == null)){
            return getPath() != null ? -1 : 1;
        }

        // This class does not override toString, so Object's version supplies the class name plus
        // a hexadecimal hash code, and the order between such objects follows those strings.
        return toString().compareTo(obj.toString());

    }

    /**
     * codSolicitacaoVistoriaApp is kept apart from codSolicitacaoVistoria, and compareTo reads
     * neither of them.
     */
    public Integer getCodSolicitacaoVistoriaApp() {
        return codSolicitacaoVistoriaApp;
    }

    public void setCodSolicitacaoVistoriaApp(Integer codSolicitacaoVistoriaApp) {
        this.codSolicitacaoVistoriaApp = codSolicitacaoVistoriaApp;
    }
}
