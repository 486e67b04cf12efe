package com.fensalio.android.app.service.rest;

/**
 * Result of registering a contractor or setting the default one. On a failure the caught exception
 * comes along, so the screen can report it.
 */
public class ResultadoCadastroContratante {

	private Status status;
	private Exception exception;

	public ResultadoCadastroContratante() {
		super();
	}

	public ResultadoCadastroContratante(Status status, Exception exception) {
		super();
		this.status = status;
		this.exception = exception;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Exception getException() {
		return exception;
	}

}
