/*
 * Asks the server whether an inspector invitation exists for the login email given as the first
 * parameter; any exception is printed and the task returns null.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;

public class TaskVerificarConviteVistoriador extends AsyncTask<String, Void, ResultadoConviteVistoriador> {
    @Override
    protected ResultadoConviteVistoriador doInBackground(final String... params) {
        try {
            String loginEmail = params[0];
            RestService restService = RestService.getInstance();
            ResultadoConviteVistoriador convite = restService.verificarConvite(loginEmail);
            return convite;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
