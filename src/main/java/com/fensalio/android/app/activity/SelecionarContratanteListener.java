/*
 * Click handler that sends a view click to the activity's selecionarContratante.
 */
package com.fensalio.android.app.activity;

import android.view.View;

class SelecionarContratanteListener implements View.OnClickListener {
    final NovaVistoriaActivity novaVistoria;

    SelecionarContratanteListener(NovaVistoriaActivity nv) {
        this.novaVistoria = nv;
    }

    public void onClick(View v) {
        novaVistoria.selecionarContratante();
    }

}
