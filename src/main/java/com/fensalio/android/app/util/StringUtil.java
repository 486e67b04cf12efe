package com.fensalio.android.app.util;

/**
 * Funções de texto. Todas aceitam null.
 */
public class StringUtil {

	/**
	 * True para null ou "".
	 */
	public static boolean isEmptyString(String valor) {
		return valor == null || valor.length() == 0;
	}

	/**
	 * Só os dígitos: "(11) 9876-5432" dá "1198765432". Null continua null.
	 */
	public static String getNumeros(String valor) {
		return valor == null ? null : valor.replaceAll("[^0-9]", "");
	}

	/**
	 * Só letras sem acento e dígitos: "abc-1234" dá "abc1234". Null continua null.
	 */
	public static String getLetrasNumeros(String valor) {
		return valor == null ? null : valor.replaceAll("[^A-Za-z0-9]", "");
	}

	/**
	 * True quando o texto tem um ou mais dígitos e nada mais: "2015" sim, "ZERO KM" e "" não.
	 */
	public static boolean isNumeric(String valor) {
		return valor != null && valor.matches("[0-9]+");
	}
}
