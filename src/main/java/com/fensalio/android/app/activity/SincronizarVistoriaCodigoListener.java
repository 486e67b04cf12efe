/*
 * A dialog button listener that starts a new background synchronisation task for the
 * NovaVistoriaCodigoActivity it was built with.
 */
package com.fensalio.android.app.activity;

import android.content.DialogInterface;

import com.fensalio.android.app.service.SincronismoBackgroundTask;

class SincronizarVistoriaCodigoListener implements android.content.DialogInterface.OnClickListener {
	final com.fensalio.android.app.activity.NovaVistoriaCodigoActivity activity;

	SincronizarVistoriaCodigoListener(NovaVistoriaCodigoActivity activity) {
		this.activity = activity;
	}

	/**
	 * The button index is not checked, so any button wired to this listener starts it.
	 */
	public void onClick(DialogInterface dialogInterface, int which) {
		// Starts SincronismoBackgroundTask for this activity. The empty Void array passes no
		// parameters.
		new SincronismoBackgroundTask(this.activity).execute(new Void[0]);
	}
}
