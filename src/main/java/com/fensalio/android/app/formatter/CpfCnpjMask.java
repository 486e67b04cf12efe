package com.fensalio.android.app.formatter;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de CPF ("999.999.999-99") ou CNPJ ("99.999.999/9999-99") conforme a quantidade de
 * dígitos digitados.
 */
public abstract class CpfCnpjMask {

	/**
	 * Watcher a ser adicionado ao campo (addTextChangedListener); o trabalho é do
	 * CpfCnpjMaskWatcher.
	 */
	public static TextWatcher insert(final EditText editText) {
		return new CpfCnpjMaskWatcher("999.999.999-99");
	}

}
