/*
 * Pairs a call's Status with the list of invitations; the no-argument constructor leaves both
 * null, and neither constructor sets the list.
 */
package com.fensalio.android.app.service.rest;

import java.util.List;

/**
 * Invitations from contractors to the inspector ("dadosConvitesVistoriador"). The list stays null
 * until set.
 */
public class ResultadoConviteVistoriador {

	private Status status;
	private List<DadosConviteVistoriador> dadosConvitesVistoriador;

	public ResultadoConviteVistoriador() {
		super();
	}

	/**
	 * Sets only the status, so callers must still check the invitation list for null before
	 * reading it.
	 */
	public ResultadoConviteVistoriador(Status status) {
		super();
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<DadosConviteVistoriador> getDadosConvitesVistoriador() {
		return dadosConvitesVistoriador;
	}

	public void setDadosConvitesVistoriador(List<DadosConviteVistoriador> dadosConvitesVistoriador) {
		this.dadosConvitesVistoriador = dadosConvitesVistoriador;
	}

}
