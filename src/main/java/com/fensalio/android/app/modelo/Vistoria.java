/*
 * Represents one inspection record created from a request, holding local and server ids, requester
 * and user ids, a status, a creation time and coordinates. The request-based constructor copies
 * the request's local id, requester id and user id, stamps the current time and starts in
 * AGUARDANDO_ENVIO_ARQUIVOS status. getIdVistoria prefers the server id, as the request class
 * does.
 */
package com.fensalio.android.app.modelo;

import com.fensalio.android.app.service.rest.VistoriaSituacao;

import java.util.Date;

public class Vistoria extends BaseEntidade<Long> {

    private Long idVistoriaApp;

    private Integer idVistoriaServer;

    private Long idVeiculoApp;

    /**
     * Links back to the request's local id, not to its server id.
     */
    private Long idSolicitacaoVistoriaApp;

    private Integer idContratanteVistoria;

    private Integer idUsuario;

    private String situacao;

    private Date dataCadastro;

    /**
     * Float coordinates, null until set.
     */
    private Float latitude;

    private Float longitude;

    @Override
    public Long getId() {
        return this.idVistoriaApp;
    }

    @Override
    public String getPropriedadeId() {
        return "idVistoriaApp";
    }

    public Vistoria() {

    }

    /**
     * The request must be non-null. idVistoriaApp, idVeiculoApp, the server id and the coordinates
     * are left null for later setters.
     */
    public Vistoria(SolicitacaoVistoria solicitacao) {

        this.idSolicitacaoVistoriaApp = solicitacao.getIdSolicitacaoVistoriaApp();
        this.idContratanteVistoria = solicitacao.getIdContratanteVistoria();
        this.idUsuario = solicitacao.getIdUsuario();
        this.dataCadastro = new Date();
        this.situacao = VistoriaSituacao.AGUARDANDO_ENVIO_ARQUIVOS.name();
    }

    public Long getIdVistoriaApp() {
        return idVistoriaApp;
    }

    public void setIdVistoriaApp(Long idVistoriaApp) {
        this.idVistoriaApp = idVistoriaApp;
    }

    public Integer getIdVistoriaServer() {
        return idVistoriaServer;
    }

    public void setIdVistoriaServer(Integer idVistoriaServer) {
        this.idVistoriaServer = idVistoriaServer;
    }

    public Integer getIdContratanteVistoria() {
        return idContratanteVistoria;
    }

    public void setIdContratanteVistoria(Integer idContratanteVistoria) {
        this.idContratanteVistoria = idContratanteVistoria;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Long getIdSolicitacaoVistoriaApp() {
        return idSolicitacaoVistoriaApp;
    }

    public void setIdSolicitacaoVistoriaApp(Long idSolicitacaoVistoriaApp) {
        this.idSolicitacaoVistoriaApp = idSolicitacaoVistoriaApp;
    }

    public Long getIdVeiculoApp() {
        return idVeiculoApp;
    }

    public void setIdVeiculoApp(Long idVeiculoApp) {
        this.idVeiculoApp = idVeiculoApp;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        // Stored as given; unlike the request class, no other field reacts to the status here.
        this.situacao = situacao;
    }

    public String getIdVistoria() {
        // Example: server 5 gives "5", and server null with local 12 gives "12". If both are null,
        // toString on the null Long throws NullPointerException.
        if (this.idVistoriaServer != null) return this.idVistoriaServer.toString();
        return this.idVistoriaApp.toString();
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }
}
