/*
 * Finds photo configurations flagged as having a model image and starts a
 * TaskDownloadFotoConfiguracao for each one whose local file is missing or fails its MD5 check.
 * doInBackground reads the configurations for the given configuration id, or all of them when the
 * id is null. It then posts each download to the main looper, where the task is recorded in
 * taskList and executed.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.dao.ConfiguracaoFotoDAO;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.util.ImageSaver;

import java.util.ArrayList;
import java.util.List;

public class TaskDownloadFotos extends AsyncTask<Object, Void, Void> {

    /**
     * Holds the per-photo download tasks; entries are added only from the Runnables posted to the
     * main thread.
     */
    final List<AsyncTask> taskList = new ArrayList<>();

    @Override
    protected void onPostExecute(Void resultado) {
        super.onPostExecute(resultado);
    }

    @Override
    protected Void doInBackground(Object... params) {

        Integer idConfiguracaoVistoria;
        try {
            // A missing or non-Integer first parameter ends the task with no work, while a null
            // Integer selects every configuration.
            idConfiguracaoVistoria = (Integer) params[0];

        } catch (Exception e) {
            return null;
        }
        List<ConfiguracaoFoto> fotos;
        ConfiguracaoFotoDAO dao = new ConfiguracaoFotoDAO(MyApplication.getContext());
        dao.openToWrite();
        if (idConfiguracaoVistoria == null) {
            fotos = dao.obterTodos();
        } else {
            // The id is concatenated into the filter, so 7 gives "idConfiguracaoVistoria = 7".
            String where = "idConfiguracaoVistoria = " + idConfiguracaoVistoria;
            fotos = dao.obterPorFiltro(where);
        }
        for (final ConfiguracaoFoto foto : fotos) {
            if (foto.getPossuiModelo() != null && foto.getPossuiModelo()) {
                String prefix = foto.getIdConfiguracaoFoto().toString();
                String fileName = prefix + ".jpg";
                ImageSaver imageSaver = new ImageSaver(MyApplication.getContext()).setFileName(fileName);
                //checkMD5 retorna true se a foto existe e o md5foi validado, se retornar false, baixa a foto...!
                if(!imageSaver.isFileExists() || !imageSaver.checkMD5(foto.getMd5Modelo())) {
                    // AsyncTask.execute must be called on the main thread, so each download is
                    // posted to the main looper after 500 ms. Posts from this loop all use that
                    // same delay rather than being staggered.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TaskDownloadFotoConfiguracao task = new TaskDownloadFotoConfiguracao(foto);
                                taskList.add(task);
                                task.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500L);
                }
            }
        }

        // The DAO is closed once the loop has queued its posts; the downloads run later and do not
        // use it.
        dao.close();
        return null;
    }
}
