/*
 * Displays a saved photo in a zoomable view, with rotate and back actions. The photo is decoded
 * from the file path in the PATH_FILE extra through ImageUtil, with 1280 passed as the size
 * argument. The decoded bitmap is kept in fotoAtual, so rotation works on it and onRestart can
 * show it again after onStop has emptied the view. onDestroy recycles whatever bitmap the view
 * still holds.
 */
package com.fensalio.android.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalio.android.app.R;
import com.fensalio.android.app.util.ImageUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.IOException;

public class FotoViewerActivity extends BaseActivity {

    /**
     * The bitmap decoded from PATH_FILE, replaced by each rotation. It is null when no path was
     * given or decoding failed.
     */
    private Bitmap fotoAtual;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.foto_viewer);

        super.buildMenu();

        getSupportActionBar().setTitle("Foto");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageViewTouch imageView = obterImageViewTouch();
        Bundle b = getIntent().getExtras();
        // Without a PATH_FILE extra, the view stays empty and fotoAtual stays null. An IOException
        // is reported, and onCreate returns before the cancel button and the toast are set up.
        if(b != null && b.getString("PATH_FILE") != null){
            Bitmap bitmap = null;
            try {
                bitmap = ImageUtil.decodeBitmap(b.getString("PATH_FILE"),1280);
                imageView.setImageBitmap(bitmap);
                fotoAtual = bitmap;
            } catch (IOException e) {
                enviarExcecao(e);
               return;
            }
        }

        configurarBotaoCancelar();
        Toast.makeText(this, "Clique na imagem para ampliar", Toast.LENGTH_SHORT).show();

    }

    /*
    * Inclui options do menu
    */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            this.getMenuInflater().inflate(R.menu.menu_foto, menu);
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // Rotation from the menu. Every item, handled or not, is still passed to the
            // superclass.
            if(item.getItemId() == R.id.action_rotacionar){
                rotacionarFoto();
            }

            return super.onOptionsItemSelected(item);
        }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop empties the view, so on return the kept bitmap is shown again, unless it has been
        // recycled.
        if (fotoAtual != null && !fotoAtual.isRecycled()) {
            obterImageViewTouch().setImageBitmap(fotoAtual);
        }
    }


    /**
     * Recycles the view's bitmap when it is not null and not already recycled, then detaches the
     * drawable callback and clears the view.
     */
    private void recycleImageView() {
        ImageView fotoViewer = (ImageView) findViewById(R.id.fotoViewer);
        Drawable d = fotoViewer.getDrawable();
        if ( d instanceof BitmapDrawable )
        {
            Bitmap b = ( (BitmapDrawable)d ).getBitmap();
            if(null != b && !b.isRecycled()) {
                b.recycle();  // If no longer needed, call bitmap.recycle() to free up any memory that bitmap was consuming. Use with care though, if you later attempt to draw this drawable the system will not like you!
            }
        }

        // Also, if you own this bitmap, you can discard the callback like this:
        if(fotoViewer.getDrawable() != null) {
            fotoViewer.getDrawable().setCallback(null);
            fotoViewer.setImageBitmap(null);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    private void configurarBotaoCancelar() {
        findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The cancel button goes through the same path as the Back key.
                FotoViewerActivity.this.onBackPressed();
            }
        });
    }

    private void configurarObservacoesFoto() {
        final EditText txtObservacoesFoto = (EditText) findViewById(R.id.observacoesFoto);
        txtObservacoesFoto.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.recycleImageView();
    }



    @Override
    public void onStop() {
        super.onStop();
        // Only detaches and clears the view. fotoAtual keeps the bitmap for onRestart.
        ImageView fotoViewer = (ImageView) findViewById(R.id.fotoViewer);
        if (fotoViewer.getDrawable() != null) {
            fotoViewer.getDrawable().setCallback(null);
            fotoViewer.setImageBitmap(null);
        }
    }


    private void rotacionarFoto() {
        ImageViewTouch imageView = obterImageViewTouch();
        // Rotates the file loaded from PATH_FILE; without one there is nothing to rotate.
        if (fotoAtual != null) {
            Matrix m = new Matrix();
            m.postRotate(90);
            // createBitmap with the rotation matrix builds a new bitmap with width and height
            // swapped, so a 1280x960 photo becomes 960x1280. Passing true filters the result. Each
            // call adds another 90 degrees to the current fotoAtual.
            fotoAtual = Bitmap.createBitmap(fotoAtual, 0, 0, fotoAtual.getWidth(), fotoAtual.getHeight(), m, true);
            imageView.setImageBitmap(fotoAtual);
        }
    }
    

    /**
     * Looks up the fotoViewer view and sets it to fit the screen. On every call it replaces the
     * tap and drawable-change listeners, which only log.
     */
    private ImageViewTouch obterImageViewTouch() {
        ImageViewTouch imageViewTouch = ((ImageViewTouch) findViewById(R.id.fotoViewer));
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageViewTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                Log.d("imageview", "onSingleTapConfirmed");
            }
        });
        imageViewTouch.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

            @Override
            public void onDoubleTap() {
                Log.d("imageview", "onDoubleTap");
            }
        });
        imageViewTouch.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {

            @Override
            public void onDrawableChanged(Drawable drawable) {
                Log.i("imageview", "onBitmapChanged: " + drawable);
            }
        });

        return imageViewTouch;

    }
}
