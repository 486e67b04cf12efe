/*
 * Text watcher that formats CPF/CNPJ input, switching between the 11-digit CPF mask and the CNPJ
 * mask by counting the characters left after Util.retiraFormatacaoCpfCnpj. getMask and setMask are
 * overridden to act on this class's own MaskFormatter, so the mask changes in every callback land
 * on that formatter. afterTextChanged formats the text and writes it back only when it differs.
 */
package com.fensalio.android.app.formatter;

import android.text.Editable;
import android.text.TextUtils;

import com.fensalio.android.app.util.Util;

public class CpfCnpjMaskWatcher extends MaskTextWatcher{

	/**
	 * This is the formatter every mask switch and every formatting step in this class uses.
	 */
	private MaskFormatter mMaskFormatter;

	public CpfCnpjMaskWatcher(String mask) {
		super(mask);
		mMaskFormatter = new MaskFormatter(mask);
	}

	/*
	 * Aqui ele seta o formato do cpf/cnpj com base na condição de se tem mais de 11 digitos.
	 */

	@Override
	public void afterTextChanged(Editable s) {
		// Formats with the mask chosen in onTextChanged for this edit, before the mask is
		// recomputed below.
		String formated = mMaskFormatter.valueToString(s);
		
		// With 11 or fewer unformatted characters the CPF mask is used, and from 12 on the CNPJ
		// mask; for example 12 digits select 99.999.999/9999-99.
		if (Util.retiraFormatacaoCpfCnpj(s.toString()).length() <= 11){
			mMaskFormatter.setMask("999.999.999-99");
		}
		
		if (Util.retiraFormatacaoCpfCnpj(s.toString()).length() > 11){
			mMaskFormatter.setMask("99.999.999/9999-99");
		}
		
		// Writing back re-enters afterTextChanged on the same Editable. That nested call writes
		// nothing once the formatted text equals the current text, which is what ends the
		// recursion.
		if (!TextUtils.equals(s, formated))  {
			s.replace(0,s.length(),formated);
			
		} 

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		if (Util.retiraFormatacaoCpfCnpj(s.toString()).length() <= 11){
			this.setMask("999.999.999-99");
		}
		
		if (Util.retiraFormatacaoCpfCnpj(s.toString()).length() > 11){
			this.setMask("99.999.999/9999-99");
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (Util.retiraFormatacaoCpfCnpj(s.toString()).length() <= 11){
			this.setMask("999.999.999-99");
		}

		if (Util.retiraFormatacaoCpfCnpj(s.toString()).length() > 11){
			this.setMask("99.999.999/9999-99");
		}

	}

	@Override
	public String getMask(){
		return mMaskFormatter.getMask();
	}

	@Override
	public void setMask(String mask) {
		mMaskFormatter.setMask(mask);
	}

}
