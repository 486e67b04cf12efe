package com.fensalio.android.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Memory cache of the decoded images, keyed by file path. It is kept in a retained fragment, so
 * it survives the screen being recreated (e.g. on rotation).
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final LruCache<String, Bitmap> memoryCache;

    /**
     * Settings of one cache: its name and its size.
     */
    public static class ImageCacheParams {

        private final String uniqueName;

        /**
         * In kilobytes; 5 MB unless setMemCacheSizePercent is used.
         */
        private int memCacheSize = 5 * 1024;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /**
         * Sizes the cache as a share of the memory the app may use, e.g. 0.25f
         * for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private ImageCache(ImageCacheParams params) {
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * The cache named in the params that lives in this FragmentManager, created on first use.
     */
    static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        String tag = TAG + params.uniqueName;
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
        }
        if (retainFragment.imageCache == null) {
            retainFragment.imageCache = new ImageCache(params);
        }
        return retainFragment.imageCache;
    }

    void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Null when the image is not cached or its bitmap has been recycled meanwhile.
     */
    Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    /**
     * Headless fragment that keeps the cache across recreations of its activity.
     */
    public static class RetainFragment extends Fragment {

        private ImageCache imageCache;

        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
