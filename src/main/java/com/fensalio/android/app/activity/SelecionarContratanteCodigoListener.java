/*
 * A click listener bound to one NovaVistoriaCodigoActivity that hands every tap on its view to
 * that activity's selecionarContratante.
 */
package com.fensalio.android.app.activity;

import android.view.View;

/**
 * Click handler that reopens the contractor selection.
 */
class SelecionarContratanteCodigoListener implements android.view.View.OnClickListener {
	final com.fensalio.android.app.activity.NovaVistoriaCodigoActivity activity;

	SelecionarContratanteCodigoListener(NovaVistoriaCodigoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The tapped view is not used.
		this.activity.selecionarContratante();
	}
}
