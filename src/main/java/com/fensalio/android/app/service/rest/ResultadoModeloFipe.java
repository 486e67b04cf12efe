package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.Modelo;

import java.util.List;

/**
 * FIPE vehicle models found in (or imported into) the MODELO table. modelos is a list of
 * search results; modelo is the single model found by its FIPE code.
 */
public class ResultadoModeloFipe {

	private Status status;
	private List<Modelo> modelos;
	private Modelo modelo;

	public ResultadoModeloFipe() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<Modelo> getModelos() {
		return modelos;
	}

	public void setModelos(List<Modelo> modelos) {
		this.modelos = modelos;
	}

	public void setModelo(Modelo modelo) {
		this.modelo = modelo;
	}

}
