/*
 * Pairs a call's Status with the inspection data read; both fields start null and are filled only
 * through the setters.
 */
package com.fensalio.android.app.service.rest;

/**
 * One inspection read from the server, with its files.
 */
public class ResultadoVistoria {

	private Status status;
	private DadosVistoria dadosVistoria;

	public ResultadoVistoria() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public DadosVistoria getDadosVistoria() {
		return dadosVistoria;
	}

	public void setDadosVistoria(DadosVistoria dadosVistoria) {
		this.dadosVistoria = dadosVistoria;
	}

}
