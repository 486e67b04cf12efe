package com.fensalio.android.app.service.rest;

/**
 * Result of saving the push token on the server. Only the status is returned.
 */
public class ResultadoToken {

	private Status status;

	public ResultadoToken() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

}
