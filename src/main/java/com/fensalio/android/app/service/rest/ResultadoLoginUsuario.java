/*
 * Wraps a login response: a Status and the DadosUsuario returned with it, both null when built
 * with the no-argument constructor.
 */
package com.fensalio.android.app.service.rest;

public class ResultadoLoginUsuario {

	private Status status;
	private DadosUsuario dadosUsuario;

	public ResultadoLoginUsuario() {
		super();
	}

	/**
	 * Sets both fields in one step.
	 */
	public ResultadoLoginUsuario(Status status, DadosUsuario dadosUsuario) {
		super();
		this.status = status;
		this.dadosUsuario = dadosUsuario;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public DadosUsuario getDadosUsuario() {
		return dadosUsuario;
	}

	public void setDadosUsuario(DadosUsuario dadosUsuario) {
		this.dadosUsuario = dadosUsuario;
	}

}
