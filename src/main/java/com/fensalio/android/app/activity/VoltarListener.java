/*
 * Dialog button handler that runs the activity's back behaviour, which returns to
 * VistoriaPendenteActivity.
 */
package com.fensalio.android.app.activity;

import android.content.DialogInterface;

class VoltarListener implements DialogInterface.OnClickListener {
    final NovaVistoriaActivity novaVistoria;

    VoltarListener(NovaVistoriaActivity nv) {
        this.novaVistoria = nv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        novaVistoria.onBackPressed();
    }

}
