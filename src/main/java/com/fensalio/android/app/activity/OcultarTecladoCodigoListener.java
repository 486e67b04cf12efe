/*
 * Hides the soft keyboard when the watched view loses focus, reaching the input method service
 * through the owning activity; gaining focus does nothing.
 */
package com.fensalio.android.app.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class OcultarTecladoCodigoListener implements android.view.View.OnFocusChangeListener {
	final com.fensalio.android.app.activity.NovaVistoriaCodigoActivity activity;

	OcultarTecladoCodigoListener(NovaVistoriaCodigoActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View view, boolean isFocado) {
		if (!isFocado) {
			InputMethodManager inputMethodManager = (InputMethodManager)this.activity
					.getSystemService("input_method");
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
