package com.fensalio.android.app.service.rest;

import com.fensalio.android.app.modelo.BaseEntidade;

/**
 * Result of saving an entity in the local database; entidade is the saved row (with its id).
 */
public class ResultadoCadastroEntidade {

	private Status status;
	private BaseEntidade<?> entidade;

	public ResultadoCadastroEntidade() {
		super();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public BaseEntidade<?> getEntidade() {
		return entidade;
	}

	public void setEntidade(BaseEntidade<?> entidade) {
		this.entidade = entidade;
	}

}
