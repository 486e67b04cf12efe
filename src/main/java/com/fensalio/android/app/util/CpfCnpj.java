package com.fensalio.android.app.util;

/**
 * Validação de CPF e CNPJ pelos dígitos verificadores. Aceita o texto com ou sem máscara: só os
 * dígitos contam.
 */
public class CpfCnpj {

	private static final int[] PESOS_CPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
	private static final int[] PESOS_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

	/**
	 * CPF com 11 dígitos, não todos iguais, e os dois dígitos verificadores certos.
	 */
	public static boolean isValidCPF(String cpf) {
		return isValido(StringUtil.getNumeros(cpf), 11, PESOS_CPF);
	}

	/**
	 * CNPJ com 14 dígitos, não todos iguais, e os dois dígitos verificadores certos.
	 */
	public static boolean isValidCNPJ(String cnpj) {
		return isValido(StringUtil.getNumeros(cnpj), 14, PESOS_CNPJ);
	}

	private static boolean isValido(String numeros, int tamanho, int[] pesos) {
		if (numeros.length() != tamanho || numeros.replace(numeros.substring(0, 1), "").isEmpty()) {
			return false;
		}
		int digito1 = calcularDigito(numeros.substring(0, tamanho - 2), pesos);
		int digito2 = calcularDigito(numeros.substring(0, tamanho - 2) + digito1, pesos);
		return numeros.equals(numeros.substring(0, tamanho - 2) + digito1 + digito2);
	}

	/**
	 * Dígito verificador módulo 11: os pesos são alinhados ao último dígito da base.
	 */
	private static int calcularDigito(String base, int[] pesos) {
		int soma = 0;
		int deslocamento = pesos.length - base.length();
		for (int i = 0; i < base.length(); i++) {
			soma += (base.charAt(i) - '0') * pesos[deslocamento + i];
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

}
