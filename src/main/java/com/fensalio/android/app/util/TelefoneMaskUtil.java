package com.fensalio.android.app.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.fensalio.android.app.formatter.MaskFormatter;

/**
 * Máscara de telefone: "(11) 9876-5432" até 10 dígitos, "(11) 98765-4321" com 11.
 * (formatter.Mask.insert usa uma máscara fixa, e um espaço na máscara entraria como dígito no
 * Mask.unmask; por isso a máscara é aplicada aos dígitos pelo MaskFormatter.)
 */
public abstract class TelefoneMaskUtil {

	private static final String MASCARA_TELEFONE = "(99) 9999-9999";
	private static final String MASCARA_CELULAR = "(99) 99999-9999";

	/**
	 * Watcher a ser adicionado ao campo (addTextChangedListener).
	 */
	public static TextWatcher insert(final EditText editText) {
		return new TextWatcher() {

			private final MaskFormatter maskFormatter = new MaskFormatter(MASCARA_TELEFONE);

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				maskFormatter.setMask(StringUtil.getNumeros(s.toString()).length() > 10 ? MASCARA_CELULAR : MASCARA_TELEFONE);
				String formatado = maskFormatter.valueToString(s);
				// replace chama este método de novo; nessa volta o texto já está formatado e para.
				if (!TextUtils.equals(s, formatado)) {
					s.replace(0, s.length(), formatado);
				}
			}
		};
	}

}
