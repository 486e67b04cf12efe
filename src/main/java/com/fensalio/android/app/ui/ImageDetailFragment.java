package com.fensalio.android.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fensalio.android.app.R;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.util.ImageFetcher;
import com.fensalio.android.app.util.ImageWorker;
import com.fensalio.android.app.util.Util;

/**
 * Fragment that shows a single image, loaded through the fetcher of {@link ImageDetailActivity}.
 */
public class ImageDetailFragment extends Fragment implements ImageWorker.OnImageLoadedListener {
    /**
     * Key under which the image URL is kept in the fragment arguments.
     */
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private String mImageUrl;
    private ImageView mImageView;
    private ImageFetcher mImageFetcher;
    private ProgressBar mProgressBar;

    /**
     * Factory method to generate a new instance of the fragment given an image url.
     *
     * @param imageUrl The image url to load
     * @return A new instance of ImageDetailFragment with the image url in its arguments
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        // The URL travels in the arguments so that it survives when the system recreates the
        // fragment through the empty constructor.
        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);
        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without newInstance.
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // image_detail_fragment.xml contains the ImageView and its progress bar
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an ImageDetailActivity host supplies the fetcher. Under any other host, no image is
        // requested.
        if (ImageDetailActivity.class.isInstance(getActivity())) {
            mImageFetcher = ((ImageDetailActivity) getActivity()).getImageFetcher();
            ArquivoVistoriaVO arquivoVistoria = new ArquivoVistoriaVO();
            arquivoVistoria.setPath(mImageUrl);
            mImageFetcher.loadImage(arquivoVistoria, mImageUrl, mImageView, this);
        }

        // Pass clicks on the ImageView to the parent activity to handle
        if (View.OnClickListener.class.isInstance(getActivity()) && Util.hasHoneycomb()) {
            mImageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageView != null) {
            // Cancel any pending image work
            ImageWorker.cancelWork(mImageView);
            // Dropping the drawable releases this view's reference to the bitmap.
            mImageView.setImageDrawable(null);
        }
    }

    @Override
    public void onImageLoaded(boolean success) {
        // The progress bar is hidden on both success and failure.
        mProgressBar.setVisibility(View.GONE);
    }
}
