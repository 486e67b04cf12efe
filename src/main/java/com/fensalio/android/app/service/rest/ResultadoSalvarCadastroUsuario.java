package com.fensalio.android.app.service.rest;

/**
 * Result of saving the user's account data. Only the status is returned.
 */
public class ResultadoSalvarCadastroUsuario {

	private Status status;

	public ResultadoSalvarCadastroUsuario() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

}
