package com.fensalio.android.app.service.rest;

/**
 * Result of asking for a password reset code. Only the status is returned.
 */
public class ResultadoEsqueciSenha {

	private Status status;

	public ResultadoEsqueciSenha() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

}
