/*
 * Removes a trailing letter from the edited text after each change. The wrapped MaskFormatter is
 * only read or replaced through getMask and setMask and plays no part in the editing.
 */
package com.fensalio.android.app.formatter;

import android.text.Editable;
import android.text.TextWatcher;

public class MaskTextWatcher implements TextWatcher {

	private MaskFormatter mMaskFormatter;

	public MaskTextWatcher(String mask) {
		mMaskFormatter = new MaskFormatter(mask);
	}

	public MaskTextWatcher(MaskFormatter maskFormatter) {
		mMaskFormatter = maskFormatter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// On empty text charAt(-1) throws, which the catch below logs, so an empty field is
			// left unchanged.
			if(Character.valueOf(s.charAt(s.length() - 1)).isLetter(s.charAt(s.length() - 1))){
				s.replace(s.length()-1, s.length(), "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getMask() {
		return mMaskFormatter.getMask();
	}

	public void setMask(String mask) {
		mMaskFormatter.setMask(mask);
	}
}
