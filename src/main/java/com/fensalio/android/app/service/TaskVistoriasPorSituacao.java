/*
 * Fetches from the REST service the inspections in one situation and hands the collection to an
 * arbitrary object by reflection, through its public fillGridView(Collection). With no argument,
 * the situation defaults to FINALIZADO. When the response is null or an exception is thrown, null
 * is handed to fillGridView.
 */
package com.fensalio.android.app.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.service.rest.DadosVistoria;
import com.fensalio.android.app.service.rest.ResultadoConsultaVistoria;
import com.fensalio.android.app.service.rest.VistoriaSituacao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Task assincrona para consultar vistorias de acordo com a situacao,
 * e manda para o grid
 */
public class TaskVistoriasPorSituacao extends AsyncTask<VistoriaSituacao, Void, Collection<DadosVistoria>> {

    /**
     * Can be any object. It must declare a public fillGridView whose parameter is exactly
     * Collection, because getMethod finds only public methods with matching types. If none
     * matches, the exception is printed and nothing is shown.
     */
    private Object baseActivity;

    private ProgressDialog progressDialogTask = null;

    public TaskVistoriasPorSituacao(Object baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    protected void onPreExecute() {

    }


    @Override
    protected Collection<DadosVistoria> doInBackground(VistoriaSituacao... vistoriaSituacoes) {
        try {
            // For example, execute() with no arguments queries FINALIZADO, while execute(X)
            // queries X; any extra arguments are ignored.
            VistoriaSituacao vistoriaSituacao = vistoriaSituacoes.length > 0 ? vistoriaSituacoes[0] : VistoriaSituacao.FINALIZADO;
            ResultadoConsultaVistoria consultaVistoria = RestService.getInstance().obterVistorias(vistoriaSituacao);

            if (consultaVistoria != null) {
                // This collection goes to fillGridView unchanged.
                return consultaVistoria.getVistorias();
            } else {
                Toast.makeText(MyApplication.getContext(), "Falha ao obter Vistorias.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Collection<DadosVistoria> result) {
        super.onPostExecute(result);
        try {
            // A method declared with List or ArrayList as its parameter would not be found,
            // because the lookup uses Collection.class.
            Method method = baseActivity.getClass().getMethod("fillGridView", Collection.class);
            method.invoke(baseActivity, result);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        if (baseActivity != null && progressDialogTask != null) {
            progressDialogTask.dismiss();
        }

        // Both references are cleared after delivery, so the finished task no longer holds the
        // caller.
        baseActivity = null;
        progressDialogTask = null;
    }


}
