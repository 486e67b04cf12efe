/*
 * Links an accessory id to a vistoria and its solicitation, holding several Long ids that callers
 * set directly. Identity for BaseEntidade equality is idAcessorioVistoriaApp.
 */
package com.fensalio.android.app.modelo;

public class AcessorioVistoria extends BaseEntidade<Long> {

	/**
	 * Deserialization accepts only streams written with this same value, so changing it makes
	 * previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = -2477575060622556872L;
	private Long idAcessorioVistoriaApp, idAcessorioVistoriaServer, idVistoriaServer;
	private Long idAcessorio;
	private Long idSolicitacaoVistoriaApp;

	@Override
	public Long getId() {
		return idAcessorioVistoriaApp;
	}

	@Override
	public String getPropriedadeId() {
		// Returns the name of the field that getId reads; the two must be kept in step by hand.
		return "idAcessorioVistoriaApp";
	}

	public Long getIdAcessorioVistoriaApp() {
		return idAcessorioVistoriaApp;
	}

	public void setIdAcessorioVistoriaApp(Long idAcessorioVistoriaApp) {
		this.idAcessorioVistoriaApp = idAcessorioVistoriaApp;
	}

	public Long getIdAcessorioVistoriaServer() {
		return idAcessorioVistoriaServer;
	}

	public void setIdAcessorioVistoriaServer(Long idAcessorioVistoriaServer) {
		this.idAcessorioVistoriaServer = idAcessorioVistoriaServer;
	}

	public Long getIdVistoriaServer() {
		return idVistoriaServer;
	}

	public void setIdVistoriaServer(Long idVistoriaServer) {
		this.idVistoriaServer = idVistoriaServer;
	}

	public Long getIdAcessorio() {
		return idAcessorio;
	}

	public void setIdAcessorio(Long idAcessorio) {
		this.idAcessorio = idAcessorio;
	}

	public void setIdSolicitacaoVistoriaApp(Long idSolicitacaoVistoriaApp) {
		this.idSolicitacaoVistoriaApp = idSolicitacaoVistoriaApp;
	}

	public Long getIdSolicitacaoVistoriaApp() {
		return idSolicitacaoVistoriaApp;
	}
}
