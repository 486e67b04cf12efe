package com.fensalio.android.app.util;

/**
 * Verificações de versão usadas pelas telas de imagens; a regra fica em Util.
 */
public class Utils {

	public static boolean hasJellyBean() {
		return Util.hasJellyBean();
	}
}
