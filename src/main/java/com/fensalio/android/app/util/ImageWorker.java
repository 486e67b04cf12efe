package com.fensalio.android.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews off the main thread: the loading image is shown at once, the
 * bitmap replaces it when ready. A view asked for a new image drops its previous request.
 * Subclasses decide how a file becomes a bitmap.
 */
public abstract class ImageWorker {

    /**
     * Told whether the image reached its view.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(boolean success);
    }

    /**
     * The pending load of each view. Used on the main thread only.
     */
    private static final Map<ImageView, BitmapWorkerTask> tarefas = new WeakHashMap<ImageView, BitmapWorkerTask>();

    private final Context context;
    private ImageCache imageCache;
    private Drawable loadingImage;

    protected ImageWorker(Context context) {
        this.context = context;
    }

    /**
     * Drawable resource shown while an image loads.
     */
    public void setLoadingImage(int resId) {
        this.loadingImage = ContextCompat.getDrawable(context, resId);
    }

    /**
     * Without a cache every request decodes the file again.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        this.imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    public void loadImage(ArquivoVistoriaVO arquivo, String path, ImageView imageView) {
        loadImage(arquivo, path, imageView, null);
    }

    /**
     * The listener, when given, hears once whether this image was shown; not at all if the view
     * is given another image first.
     */
    public void loadImage(ArquivoVistoriaVO arquivo, String path, ImageView imageView, OnImageLoadedListener listener) {
        cancelWork(imageView);
        Bitmap bitmap = imageCache != null ? imageCache.getBitmapFromMemCache(path) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onImageLoaded(true);
            }
            return;
        }
        imageView.setImageDrawable(loadingImage);
        BitmapWorkerTask task = new BitmapWorkerTask(arquivo, path, imageView, listener);
        tarefas.put(imageView, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the pending load of the view, if any.
     */
    public static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = tarefas.remove(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Runs off the main thread. Null when the file cannot be read.
     */
    protected abstract Bitmap processBitmap(ArquivoVistoriaVO arquivo, String path);

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {

        private final ArquivoVistoriaVO arquivo;
        private final String path;
        private final WeakReference<ImageView> imageViewReference;
        private final OnImageLoadedListener listener;

        BitmapWorkerTask(ArquivoVistoriaVO arquivo, String path, ImageView imageView, OnImageLoadedListener listener) {
            this.arquivo = arquivo;
            this.path = path;
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            Bitmap bitmap = processBitmap(arquivo, path);
            if (bitmap != null && imageCache != null) {
                imageCache.addBitmapToCache(path, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageViewReference.get();
            if (imageView == null || tarefas.get(imageView) != this) {
                return;
            }
            tarefas.remove(imageView);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            if (listener != null) {
                listener.onImageLoaded(bitmap != null);
            }
        }
    }
}
