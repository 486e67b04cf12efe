package com.fensalio.android.app.formatter;

import com.fensalio.android.app.util.StringUtil;

/**
 * Aplica uma máscara aos dígitos de um texto. Na máscara, '9' é um dígito; os demais caracteres
 * são copiados como estão, ex.: "999.999.999-99". Um separador só entra quando há dígito depois
 * dele, para que o usuário possa apagar o texto.
 */
public class MaskFormatter {

	private static final char DIGITO = '9';

	private String mask;

	public MaskFormatter(String mask) {
		this.mask = mask;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	/**
	 * Os dígitos do valor com a máscara aplicada. Dígitos além da máscara são descartados.
	 */
	public String valueToString(CharSequence value) {
		String digitos = StringUtil.getNumeros(value.toString());
		StringBuilder formatado = new StringBuilder();
		int i = 0;
		for (char m : mask.toCharArray()) {
			if (i >= digitos.length()) {
				break;
			}
			if (m == DIGITO) {
				formatado.append(digitos.charAt(i));
				i++;
			} else {
				formatado.append(m);
			}
		}
		return formatado.toString();
	}

}
