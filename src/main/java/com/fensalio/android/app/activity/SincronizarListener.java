/*
 * Dialog button handler that starts a SincronismoBackgroundTask for the activity.
 */
package com.fensalio.android.app.activity;

import android.content.DialogInterface;

import com.fensalio.android.app.service.SincronismoBackgroundTask;

class SincronizarListener implements DialogInterface.OnClickListener {
    final NovaVistoriaActivity novaVistoria;

    SincronizarListener(NovaVistoriaActivity novaVistoria) {
        this.novaVistoria = novaVistoria;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts a new task instance on every click; which button was pressed is not checked.
        new SincronismoBackgroundTask(novaVistoria).execute();
    }

}
