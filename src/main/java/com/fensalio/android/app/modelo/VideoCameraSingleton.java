/*
 * Keeps one shared, lazily created holder for the current video capture: its file and an Android
 * context, plus a cached ArquivoVistoria that describes that video. initVideoCamera resets the
 * file, context and path, and its overload then sets the file from a path. That must happen before
 * obterVideoVistoria, which reads the file's path and name. obterVideoVistoria builds the record
 * once, from the file and from the current photo position and request in VistoriaSingleton, and
 * returns the same object until limparVideoVistoria drops it. A static helper produces a thumbnail
 * bitmap for a video path.
 */
package com.fensalio.android.app.modelo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.SecureDate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

public class VideoCameraSingleton {

    private static VideoCameraSingleton instance = null;

    private File file;

    private Context context;

    private ArquivoVistoria arquivoVistoria;

    private String pathFile;

    private VideoCameraSingleton() {


    }

    public static void initVideoCamera(String pathFile){

        initVideoCamera();

        instance.setFile(new File(pathFile));

    }

    public static void initVideoCamera(){

        // Creates the instance on first use, then clears its state so a previous capture's file or
        // context is not carried over.
        if (instance == null) {
            VideoCameraSingleton.createInstance();
        }

        instance.setFile(null);
        instance.setContext(null);
        instance.pathFile = null;

    }

    public static VideoCameraSingleton getInstance() {
        // This first check is unsynchronized; createInstance repeats it under a lock, so two
        // racing callers still end up with one instance.
        if (instance == null) {
            VideoCameraSingleton.createInstance();

        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance =new VideoCameraSingleton();
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // Falls back to MediaMetadataRetriever via reflection when ThumbnailUtils yields no thumbnail
    public static Bitmap getVideoThumbnail(String path) {
        // Returns the micro-kind thumbnail when the platform produces one. Otherwise it tries the
        // retriever's embedded picture, then a frame, and returns null if every step fails, since
        // exceptions are swallowed.
        Bitmap b = ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Video.Thumbnails.MICRO_KIND);

        if (b != null)
            return b;

        final String METHOD_SET_DATA_SOURCE = "setDataSource";
        final String METHOD_GET_FRAME_AT_TIME = "getFrameAtTime";
        final String METHOD_GET_EMBEDDED_PICTURE = "getEmbeddedPicture";
        final String METHOD_RELEASE = "release";
        final String CLASS_MEDIA_METADATA_RETRIEVER = "android.media.MediaMetadataRetriever";

        Bitmap bitmap = null;
        Object frame = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(CLASS_MEDIA_METADATA_RETRIEVER);
            frame = clazz.newInstance();

            final Method setDataSource = clazz.getMethod(METHOD_SET_DATA_SOURCE, String.class);
            setDataSource.invoke(frame, path);

            final Method getEmbeddedPicture = clazz.getMethod(METHOD_GET_EMBEDDED_PICTURE);
            byte[] data = (byte[]) getEmbeddedPicture.invoke(frame);
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (bitmap == null) {
                final Method getFrameAtTime = clazz.getMethod(METHOD_GET_FRAME_AT_TIME);
                bitmap = (Bitmap) getFrameAtTime.invoke(frame);
            }

        } catch (Exception e) {

        } finally {
            try {
                // The release step runs whenever a retriever was created, even after a failure, so
                // its native resources are freed.
                if (frame != null) {
                    final Method release = clazz.getMethod(METHOD_RELEASE);
                    release.invoke(frame);
                }
            } catch (Exception e) {
            }
        }
        return bitmap;

    }

    public void limparVideoVistoria() {

        this.arquivoVistoria = null;

    }

    public ArquivoVistoria obterVideoVistoria() {

        // The record is built only once; later calls return the cached record unchanged, even if
        // the file has been replaced, until limparVideoVistoria runs.
        if (this.arquivoVistoria == null) {

            this.arquivoVistoria = new ArquivoVistoria();

            this.arquivoVistoria.setDataCriacao(new Date());

            this.arquivoVistoria.setDataCriacaoCalculada(SecureDate.getInstance().getDate());

            this.arquivoVistoria.setNumeroArquivo(VistoriaSingleton.getInstance().getPosicaoFoto());

            this.arquivoVistoria.setPath(VideoCameraSingleton.getInstance().getFile().getPath());

            // Always set to the rear-camera code 0 and to the label "Video Local", whichever
            // camera recorded the file.
            this.arquivoVistoria.setCameraFacing(TipoCamera.TRASEIRA.getCodigo());

            this.arquivoVistoria.setNomeArquivo("Video Local");

            this.arquivoVistoria.setDcArquivo(VideoCameraSingleton.getInstance().getFile().getName());

            this.arquivoVistoria.setIdSolicitacaoVistoriaApp(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp());
        }

        return this.arquivoVistoria;

    }
}
