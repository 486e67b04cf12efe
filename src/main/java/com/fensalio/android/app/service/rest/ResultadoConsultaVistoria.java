/*
 * Wraps a Status and a DadosVistoria list and tests whether a given entry is in that list.
 */
package com.fensalio.android.app.service.rest;

import java.util.List;

public class ResultadoConsultaVistoria {

	private Status status;
	private List<DadosVistoria> vistorias;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<DadosVistoria> getVistorias() {
		return vistorias;
	}

	public void setVistorias(List<DadosVistoria> vistorias) {
		this.vistorias = vistorias;
	}

	/**
	 * Returns true on the first entry whose isMesmaVistoria matches, and marks that entry with
	 * setBdLocal(true). A null list or no match returns false and changes nothing.
	 */
	public boolean isPossuiVistoria(DadosVistoria vistoria) {
		if (this.getVistorias() == null) {
			return false;
		}

		for (DadosVistoria vistoriaAtual : this.getVistorias()) {
			if (vistoriaAtual.isMesmaVistoria(vistoria)) {
				vistoriaAtual.setBdLocal(true);
				return true;
			}
		}

		return false;
	}

}
