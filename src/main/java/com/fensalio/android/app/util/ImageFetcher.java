package com.fensalio.android.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;

import java.io.IOException;

/**
 * ImageWorker for the inspection files on this device: photos are decoded to at most imageSize
 * pixels on their larger side, videos (".mp4") show a frame.
 */
public class ImageFetcher extends ImageWorker {

    private final int imageSize;

    public ImageFetcher(Context context, int imageSize) {
        super(context);
        this.imageSize = imageSize;
    }

    @Override
    protected Bitmap processBitmap(ArquivoVistoriaVO arquivo, String path) {
        if (path == null) {
            return null;
        }
        String nome = arquivo != null && arquivo.getDcArquivo() != null ? arquivo.getDcArquivo() : path;
        if (nome.toLowerCase().endsWith(".mp4")) {
            return VideoCameraSingleton.getVideoThumbnail(path);
        }
        try {
            return ImageUtil.decodeBitmap(path, imageSize);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
