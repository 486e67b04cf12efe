package com.fensalio.android.app.service.rest;

/**
 * Result of uploading one file (photo, video, backup). On a failure the caught exception is kept
 * next to the ERRO status.
 */
public class ResultadoEnvioArquivo {

	private Status status;
	private Exception exception;

	public ResultadoEnvioArquivo() {
		super();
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

	public void setException(Exception exception) {
		this.exception = exception;
	}

}
