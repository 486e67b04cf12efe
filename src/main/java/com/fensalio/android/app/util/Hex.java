package com.fensalio.android.app.util;

/**
 * Conversão de bytes para texto hexadecimal, usada por DigestUtils.
 */
public class Hex {

	private static final char[] DIGITOS = "0123456789abcdef".toCharArray();

	/**
	 * Dois dígitos minúsculos por byte: {0x0f, (byte) 0xa0} dá "0fa0".
	 */
	public static String encodeHexString(byte[] dados) {
		char[] texto = new char[dados.length * 2];
		for (int i = 0; i < dados.length; i++) {
			texto[i * 2] = DIGITOS[(dados[i] >> 4) & 0x0f];
			texto[i * 2 + 1] = DIGITOS[dados[i] & 0x0f];
		}
		return new String(texto);
	}
}
