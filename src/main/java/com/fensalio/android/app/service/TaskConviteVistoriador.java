/*
 * Fetches, off the main thread, the inspector invitations for the e-mail given as the first
 * argument. It returns null when the call throws, including when no argument is passed.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.service.rest.ResultadoConviteVistoriador;

public class TaskConviteVistoriador extends AsyncTask<String, Void, ResultadoConviteVistoriador> {

    @Override
    protected ResultadoConviteVistoriador doInBackground(String... args) {

        ResultadoConviteVistoriador retorno = null;
        try {

            String email = args[0];
            retorno = RestService.getInstance().obterConvitesVistoriador(email);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retorno;
    }


}
