/*
 * A dialog button listener that sends any button press to the back navigation of the
 * NovaVistoriaCodigoActivity it holds.
 */
package com.fensalio.android.app.activity;

import android.content.DialogInterface;

class VoltarVistoriaCodigoListener implements android.content.DialogInterface.OnClickListener {
	final com.fensalio.android.app.activity.NovaVistoriaCodigoActivity activity;

	VoltarVistoriaCodigoListener(NovaVistoriaCodigoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Leaves the screen through onBackPressed, which then starts VistoriaPendenteActivity.
	 */
	public void onClick(DialogInterface dialogInterface, int which) {
		// The dialog and button index are ignored.
		this.activity.onBackPressed();
	}
}
