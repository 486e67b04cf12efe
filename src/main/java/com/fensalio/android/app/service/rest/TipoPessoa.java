/*
 * Two person types with a lenient parser from text.
 */
package com.fensalio.android.app.service.rest;

public enum TipoPessoa {
	FISICA, JURIDICA;

	/**
	 * Compares the upper-cased input with each type name, with or without the accent, so "física"
	 * gives FISICA. Anything else gives null, and so does a null input, through the caught
	 * NullPointerException.
	 */
	public static TipoPessoa obterTipoPessoa(String strTipoPessoa) {
		try {
			if (strTipoPessoa.toUpperCase().equals("FISICA") || strTipoPessoa.toUpperCase().equals("FÍSICA")) {
				return TipoPessoa.FISICA;
			} else if (strTipoPessoa.toUpperCase().equals("JURIDICA") || strTipoPessoa.toUpperCase().equals("JURÍDICA")) {
				return TipoPessoa.JURIDICA;
			} else {
				return null;
			}
		} catch (NullPointerException ex) {
			return null;
		}
	}
}
