/*
 * Helpers for masked input: unmask strips the characters . - / ( and ). insert returns a watcher
 * that rebuilds an EditText's text by placing the raw characters into the '#' slots of a mask. The
 * watcher rewrites the text from onTextChanged, and its isUpdating flag lets the nested callback
 * caused by that rewrite pass without reformatting.
 */
package com.fensalio.android.app.formatter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mask {

	public static String unmask(String s) {
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "")
				.replaceAll("[)]", "");
	}

	/*
	 * Substitui cada '#' da mascara pelo proximo caracter digitado.
	 */

	public static TextWatcher insert(final String mask, final EditText ediTxt) {
		return new TextWatcher() {

			boolean isUpdating;
			// Raw (unmasked) text after the last rewrite; comparing against it tells whether the
			// user typed or deleted.
			String old = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int count,
					int after) {
				String str = Mask.unmask(s.toString());
				String mascara = "";
				// This call was caused by our own setText, so it only records the new raw value
				// and returns.
				if (isUpdating) {
					old = str;
					isUpdating = false;
					return;
				}
				int i = 0;
				for (char m : mask.toCharArray()) {
					// Mask literals are added only while the text grows. For mask "###.###" and
					// typed "1234", the result is "123.4". When the text shrinks, each literal
					// slot takes the next raw character instead.
					if (m != '#' && str.length() > old.length()) {
						mascara += m;
						continue;
					}
					// charAt goes past the end once the raw characters run out, and the exception
					// ends the loop.
					try {

						mascara += str.charAt(i);
					
					} catch (Exception e) {
						break;
					}
					i++;

				}
				// The flag is set before setText because setText calls onTextChanged again at
				// once.
				isUpdating = true;
				ediTxt.setText(mascara);
				// Moves the caret to the end of the rebuilt text.
				ediTxt.setSelection(mascara.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}
}
