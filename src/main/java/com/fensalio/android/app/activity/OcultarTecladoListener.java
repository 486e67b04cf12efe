/*
 * Hides the soft keyboard whenever the view it is attached to loses focus. It uses that view's
 * window token and the activity's input method service.
 */
package com.fensalio.android.app.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class OcultarTecladoListener implements View.OnFocusChangeListener {
    final NovaVistoriaActivity novaVistoria;

    OcultarTecladoListener(NovaVistoriaActivity nv) {
        this.novaVistoria = nv;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is ignored, so the keyboard only closes when focus leaves the field.
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) novaVistoria.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
