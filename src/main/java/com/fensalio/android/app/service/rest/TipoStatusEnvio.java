/*
 * Send status values with integer codes exposed by getCodigo: ENVIANDO is 1, ERRO is 2 and ENVIADO
 * is 3.
 */
package com.fensalio.android.app.service.rest;

public enum TipoStatusEnvio {
	ENVIANDO(1), ERRO(2), ENVIADO(3);

	private Integer codigo;

	private TipoStatusEnvio(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCodigo() {
		return codigo;
	}
}
