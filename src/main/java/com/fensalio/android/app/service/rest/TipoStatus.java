/*
 * Two status values, each carrying an integer code: SUCESSO is 1 and ERRO is 2.
 */
package com.fensalio.android.app.service.rest;

public enum TipoStatus {
	SUCESSO(1), ERRO(2);

	private Integer codigo;

	private TipoStatus(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCodigo() {
		return codigo;
	}

}
