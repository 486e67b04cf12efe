/*
 * onCreate sets up everything once: an ImageFetcher sized to the screen with its cache under
 * "images", the file list taken from VistoriaSingleton, and a state pager adapter that creates an
 * ImageDetailFragment from each file's path. getImageFetcher exposes that single fetcher, and
 * onClick flips the action bar between shown and hidden.
 */
package com.fensalio.android.app.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ImageCache;
import com.fensalio.android.app.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the files in VistoriaSingleton.getArquivos(), one {@link ImageDetailFragment}
 * each, starting at the index given in the extra "extra_image". A tap on the image hides or
 * shows the action bar.
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String IMAGE_CACHE_DIR = "images";
    public static final String EXTRA_IMAGE = "extra_image";

    private ImageFetcher mImageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // The images are decoded to the screen's larger side.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Taking the larger side means one size serves both orientations, e.g. a 1080x1920 screen
        // gives 1920.
        int tamanhoImagem = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);

        mImageFetcher = new ImageFetcher(this, tamanhoImagem);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        // A null list falls back to an empty one, so the pager shows no pages instead of failing
        // in getCount.
        final List<ArquivoVistoriaVO> arquivos = VistoriaSingleton.getInstance().getArquivos() != null
                ? VistoriaSingleton.getInstance().getArquivos() : new ArrayList<ArquivoVistoriaVO>();

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages below the resumed state; a
        // state adapter may drop fragments and later recreate them, which is why getItem builds a
        // fresh one from the path each time.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return arquivos.size();
            }

            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(arquivos.get(position).getPath());
            }
        });

        // -1 marks a missing extra and leaves the pager on page 0; ImageGridFragment passes the
        // tapped grid position here.
        int atual = getIntent().getIntExtra(EXTRA_IMAGE, -1);
        if (atual != -1) {
            pager.setCurrentItem(atual);
        }
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    @Override
    public void onClick(View v) {
        if (getSupportActionBar() == null) {
            return;
        }
        if (getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }
}
