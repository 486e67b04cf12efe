package com.fensalio.android.app.ui;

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

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ImageCache;
import com.fensalio.android.app.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of thumbnails of the files in VistoriaSingleton.getArquivos(). A tap opens
 * {@link ImageDetailActivity} at that file.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String IMAGE_CACHE_DIR = "thumbs";

    private int mImageThumbSize;
    private ImageFetcher mImageFetcher;
    private List<ArquivoVistoriaVO> arquivos;

    public ImageGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);

        mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);

        arquivos = VistoriaSingleton.getInstance().getArquivos() != null
                ? VistoriaSingleton.getInstance().getArquivos() : new ArrayList<ArquivoVistoriaVO>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        final GridView gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setAdapter(new BaseAdapter() {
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
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(mImageThumbSize, mImageThumbSize));
                }
                ArquivoVistoriaVO arquivo = arquivos.get(position);
                mImageFetcher.loadImage(arquivo, arquivo.getPath(), imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final Intent i = new Intent(getActivity(), ImageDetailActivity.class);
        i.putExtra(ImageDetailActivity.EXTRA_IMAGE, (int) id);
        startActivity(i);
    }
}
