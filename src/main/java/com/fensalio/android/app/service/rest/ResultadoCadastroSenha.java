package com.fensalio.android.app.service.rest;

/**
 * Result of saving a new password (with the code sent by e-mail). Only the status is returned.
 */
public class ResultadoCadastroSenha {

	private Status status;

	public ResultadoCadastroSenha() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

}
