/*
 * Wraps a response carrying a Status, a Vistoria and a SolicitacaoVistoria.
 */
package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.Vistoria;

public class ResultadoObterVistoriaCodigoPendente {

	private Status status;
	/**
	 * Model objects are held by reference; the setters assign them as given.
	 */
	private Vistoria vistoria;
	private SolicitacaoVistoria solicitacaoVistoria;

	/**
	 * This is the only constructor and it takes the status, so there is no no-argument form.
	 * Vistoria and solicitacaoVistoria stay null until their setters are called.
	 */
	public ResultadoObterVistoriaCodigoPendente(Status status) {
		super();
		this.status = status;
	}

	public SolicitacaoVistoria getSolicitacaoVistoria() {
		return solicitacaoVistoria;
	}

	public void setSolicitacaoVistoria(SolicitacaoVistoria solicitacaoVistoria) {
		this.solicitacaoVistoria = solicitacaoVistoria;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setVistoria(Vistoria vistoria) {
		this.vistoria = vistoria;
	}

	public Vistoria getVistoria() {
		return vistoria;
	}

}
