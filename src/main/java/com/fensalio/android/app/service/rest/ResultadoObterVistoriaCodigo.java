package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.SolicitacaoVistoria;

/**
 * A request fetched by its code: vistoria is the request as the server sent it, and
 * solicitacaoVistoriaGravada the local row saved from it. Both stay null until set.
 */
public class ResultadoObterVistoriaCodigo {

	private Status status;
	private SolicitacaoVistoriaVO vistoria;
	private SolicitacaoVistoria solicitacaoVistoriaGravada;

	public ResultadoObterVistoriaCodigo(Status status) {
		super();
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public SolicitacaoVistoriaVO getVistoria() {
		return vistoria;
	}

	public void setVistoria(SolicitacaoVistoriaVO vistoria) {
		this.vistoria = vistoria;
	}

	public SolicitacaoVistoria getSolicitacaoVistoriaGravada() {
		return solicitacaoVistoriaGravada;
	}

	public void setSolicitacaoVistoriaGravada(SolicitacaoVistoria solicitacaoVistoriaGravada) {
		this.solicitacaoVistoriaGravada = solicitacaoVistoriaGravada;
	}

}
