/*
 * Three FIPE vehicle types, plus a mapping from an integer code to a lower-case type name.
 */
package com.fensalio.android.app.service.rest;

public enum TipoVeiculoFipe {
	CARRO, MOTO, CAMINHAO;

	/**
	 * Codes 1 and 4 give "carro", 2 gives "moto" and 3 gives "caminhao". Any other code gives
	 * null, and so does a null code, through the caught NullPointerException.
	 */
	public static String obterTipoVeiculoVisto(Integer codigoTipo) {
		try {
			if (codigoTipo.equals(1) || codigoTipo.equals(4)) {
				return TipoVeiculoFipe.CARRO.name().toLowerCase();
			} else if (codigoTipo.equals(2)) {
				return TipoVeiculoFipe.MOTO.name().toLowerCase();
			} else if (codigoTipo.equals(3)) {
				return TipoVeiculoFipe.CAMINHAO.name().toLowerCase();
			} else {
				return null;
			}
		} catch (NullPointerException ex) {
			return null;
		}
	}
}
