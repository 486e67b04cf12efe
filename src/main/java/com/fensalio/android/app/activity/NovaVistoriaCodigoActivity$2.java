package com.fensalio.android.app.activity;

import android.view.View;

/**
 * Click handler that starts saving; repeated taps are filtered inside salvarNovaVistoriaCodigo.
 */
class NovaVistoriaCodigoActivity$2 implements android.view.View.OnClickListener {
	final com.fensalio.android.app.activity.NovaVistoriaCodigoActivity activity;

	NovaVistoriaCodigoActivity$2(NovaVistoriaCodigoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.salvarNovaVistoriaCodigo();
	}
}
