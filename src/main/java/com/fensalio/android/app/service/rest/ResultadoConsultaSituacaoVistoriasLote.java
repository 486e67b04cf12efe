package com.fensalio.android.app.service.rest;

import java.util.Map;

/**
 * Situations of several code inspections at once: mapSituacao maps each inspection key to its
 * situation. It stays null until set.
 */
public class ResultadoConsultaSituacaoVistoriasLote {

	private Status status;
	private Map<String, String> mapSituacao;

	public ResultadoConsultaSituacaoVistoriasLote(Status status) {
		super();
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Map<String, String> getMapSituacao() {
		return mapSituacao;
	}

	public void setMapSituacao(Map<String, String> mapSituacao) {
		this.mapSituacao = mapSituacao;
	}

}
