package com.fensalio.android.app.service.rest;

import java.util.List;

/**
 * The inspection packages offered for sale. The list stays null until set.
 */
public class ResultadoPacoteVistoria {

	private Status status;
	private List<PacoteVistoria> pacotes;

	public ResultadoPacoteVistoria() {
		super();
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<PacoteVistoria> getPacotes() {
		return pacotes;
	}

	public void setPacotes(List<PacoteVistoria> pacotes) {
		this.pacotes = pacotes;
	}

}
