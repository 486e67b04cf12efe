package com.fensalio.android.app.service.rest;

/**
 * Result of sending a lead ("quero saber mais"). On a failure the caught exception
 * comes along, so the screen can report it.
 */
public class ResultadoCadastroQueroSaberMais {

	private Status status;
	private Exception exception;

	public ResultadoCadastroQueroSaberMais() {
		super();
	}

	public ResultadoCadastroQueroSaberMais(Status status, Exception exception) {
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
