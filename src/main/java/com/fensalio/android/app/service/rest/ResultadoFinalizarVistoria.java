package com.fensalio.android.app.service.rest;

/**
 * Result of finalizing an inspection; codVistoriaServer is the id the server gave it.
 */
public class ResultadoFinalizarVistoria {

	private Status status;
	private Integer codVistoriaServer;

	public ResultadoFinalizarVistoria() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Integer getCodVistoriaServer() {
		return codVistoriaServer;
	}

	public void setCodVistoriaServer(Integer codVistoriaServer) {
		this.codVistoriaServer = codVistoriaServer;
	}

}
