/*
 * Forwards a click on the save control to salvarNovaVistoriaCodigo, which applies its own
 * double-tap guard and runs the submit flow.
 */
package com.fensalio.android.app.activity;

import android.view.View;

class SalvarVistoriaCodigoListener implements android.view.View.OnClickListener {
	final com.fensalio.android.app.activity.NovaVistoriaCodigoActivity activity;

	SalvarVistoriaCodigoListener(NovaVistoriaCodigoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.salvarNovaVistoriaCodigo();
	}
}
