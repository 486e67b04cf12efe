/*
 * Downloads the model image for one photo configuration, then saves it locally as
 * "<idConfiguracaoFoto>.jpg" once control returns to the main thread.
 */
package com.fensalio.android.app.service;

import android.os.AsyncTask;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.modelo.ConfiguracaoFoto;
import com.fensalio.android.app.util.ImageSaver;

public class TaskDownloadFotoConfiguracao extends AsyncTask<Object, Void, byte[]> {

    private ConfiguracaoFoto foto;

    public TaskDownloadFotoConfiguracao(ConfiguracaoFoto foto) {
        this.foto = foto;
    }

    @Override
    protected byte[] doInBackground(Object... params) {
        return RestService.getInstance().obterFotoModeloConfiguracao(foto.getIdConfiguracaoFoto());
    }

    @Override
    protected void onPostExecute(byte[] bArray) {
        super.onPostExecute(bArray);

        String fileName = foto.getIdConfiguracaoFoto() + ".jpg";
        ImageSaver imageSaver = new ImageSaver(MyApplication.getContext()).setFileName(fileName);
        // The file is written only when it is missing or its MD5 no longer matches md5Modelo, and
        // only if the download returned bytes. A null or empty response leaves any existing file
        // untouched.
        if(!imageSaver.isFileExists() || !imageSaver.checkMD5(foto.getMd5Modelo())) {
            if (bArray != null && bArray.length > 0) {
                imageSaver.save(bArray);
            }
        }
    }
}
