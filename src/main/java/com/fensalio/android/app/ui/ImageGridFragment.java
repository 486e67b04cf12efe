/*
 * onCreate reads the thumbnail size from a dimension resource, builds an ImageFetcher through
 * criarImageFetcher, and takes the file list from VistoriaSingleton; onCreateView then hands all
 * three to an ImageAdapter. The static factory and adapter receive everything as parameters, so
 * another screen can build the same grid without this fragment. A tap starts ImageDetailActivity
 * with the tapped position, and that screen reads the same singleton list, so both screens index
 * one list.
 */
package com.fensalio.android.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ImageCache;
import com.fensalio.android.app.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of thumbnails of the files in VistoriaSingleton.getArquivos(). A tap opens
 * {@link ImageDetailActivity} at that file. Its ImageFetcher and adapter also serve
 * HistoricoActivity's grid.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String IMAGE_CACHE_DIR = "thumbs";

    private int mImageThumbSize;
    private ImageFetcher mImageFetcher;
    private List<ArquivoVistoriaVO> arquivos;

    /**
     * An empty public constructor is what the framework uses when it recreates the fragment.
     */
    public ImageGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageFetcher = criarImageFetcher(getActivity(), mImageThumbSize);

        // A null list is replaced by an empty one so ImageAdapter.getCount returns 0 instead of
        // throwing.
        arquivos = VistoriaSingleton.getInstance().getArquivos() != null
                ? VistoriaSingleton.getInstance().getArquivos() : new ArrayList<ArquivoVistoriaVO>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        final GridView gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setAdapter(new ImageAdapter(getActivity(), mImageFetcher, mImageThumbSize, arquivos));
        gridView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final Intent i = new Intent(getActivity(), ImageDetailActivity.class);
        // The adapter's item id equals the position, so the cast gives the grid index that
        // ImageDetailActivity passes to setCurrentItem; e.g. the fourth thumbnail gives 3.
        i.putExtra(ImageDetailActivity.EXTRA_IMAGE, (int) id);
        startActivity(i);
    }

    /**
     * ImageFetcher of thumbnails tamanhoMiniatura pixels large, cached under "thumbs", showing
     * R.drawable.empty_photo while loading.
     */
    public static ImageFetcher criarImageFetcher(FragmentActivity activity, int tamanhoMiniatura) {
        // Thumbnails get their own cache directory, apart from the detail screen's "images", with
        // the memory cache share set to 0.25.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);

        ImageFetcher imageFetcher = new ImageFetcher(activity, tamanhoMiniatura);
        imageFetcher.setLoadingImage(R.drawable.empty_photo);
        imageFetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
        return imageFetcher;
    }

    /**
     * Square, center-cropped thumbnails of the files, loaded by the ImageFetcher.
     */
    public static class ImageAdapter extends BaseAdapter {

        private final Context context;
        private final ImageFetcher imageFetcher;
        /**
         * Side, in pixels, of each square cell.
         */
        private final int tamanhoMiniatura;
        private final List<ArquivoVistoriaVO> arquivos;

        public ImageAdapter(Context context, ImageFetcher imageFetcher, int tamanhoMiniatura, List<ArquivoVistoriaVO> arquivos) {
            this.context = context;
            this.imageFetcher = imageFetcher;
            this.tamanhoMiniatura = tamanhoMiniatura;
            this.arquivos = arquivos;
        }

        @Override
        public int getCount() {
            return arquivos.size();
        }

        @Override
        public Object getItem(int position) {
            return arquivos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, which onItemClick relies on to pick the file to open.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; scale type and square layout params are set only
            // when a new ImageView is created, because a reused one already has them.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(tamanhoMiniatura, tamanhoMiniatura));
            }
            ArquivoVistoriaVO arquivo = arquivos.get(position);
            // This runs on every bind, recycled views included, so each cell requests the file now
            // at its position.
            imageFetcher.loadImage(arquivo, arquivo.getPath(), imageView);
            return imageView;
        }
    }
}
