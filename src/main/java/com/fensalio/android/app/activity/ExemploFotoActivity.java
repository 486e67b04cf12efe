/*
 * Shows the example photo for the current inspection step in a zoomable ImageViewTouch, with the
 * photo's name in a label and a toast, and offers an OK button that clears the singleton's example
 * flag and opens the camera through openCameraActivity. The image file comes from
 * VistoriaSingleton's current photo configuration id and is loaded again in each onResume, while
 * onStop empties the view and onDestroy recycles the bitmap. Between onResume and onPause the
 * accelerometer and magnetometer feed the DeviceOrientation listener, and its degrees decide which
 * corner the OK button is anchored to. Back asks for confirmation before returning to
 * VistoriaPendenteActivity.
 */
package com.fensalio.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fensalio.android.app.R;
import com.fensalio.android.app.camera.DeviceOrientation;
import com.fensalio.android.app.camera.onOrientationChanged;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ImageSaver;
import com.fensalio.android.app.util.OrientationManager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.lang.annotation.Target;

public class ExemploFotoActivity extends BaseLocationActivity implements onOrientationChanged {

    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Taken from DeviceOrientation.getInstance with the orientation computed from the window; its
     * event listener is registered for both sensors in onResume and removed in onPause.
     */
    private DeviceOrientation deviceOrientation;
    private OrientationManager mOrientationManager;

    @Override
    public void onResume() {
        super.onResume();
        ImageViewTouch img = obterImageViewTouch();
        String configFotoAtual = VistoriaSingleton.getInstance().getIdConfiguracaoFotoAtual();
        if(configFotoAtual != null) {
            // Loads "<id>.jpg" through ImageSaver on every resume, which refills the view that
            // onStop emptied; for an id of "12" the file is "12.jpg". With no id the view keeps
            // whatever it holds.
            ImageSaver is = new ImageSaver(this);
            is.setFileName(configFotoAtual+".jpg");
            img.setImageBitmap(is.load());
        }
        // Both sensors report to the same listener at SENSOR_DELAY_UI; the single
        // unregisterListener call in onPause removes that listener from both.
        mSensorManager.registerListener(deviceOrientation.getEventListener(), accelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(deviceOrientation.getEventListener(), magnetometer, SensorManager.SENSOR_DELAY_UI);

        TextView nomeImagem = (TextView)findViewById(R.id.nomeImagem);
        nomeImagem.setText(VistoriaSingleton.getInstance().getNomeFotoAtual());
        // bringToFront keeps the label drawn above the image.
        nomeImagem.bringToFront();
    }

    private void loadImage(String idConfigFotoAtual, Target savedImagemExemploTarget) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exemplo_foto);

        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        deviceOrientation = DeviceOrientation.getInstance(getScreenOrientationByWindow());

        mOrientationManager = new OrientationManager(mSensorManager, (LocationManager)getSystemService(LOCATION_SERVICE));

        obterImageViewTouch();

        // Without a current step, or when the configuration has no minimum photo count,
        // VistoriaPendenteActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
        if(VistoriaSingleton.getInstance().getPassoAtual() == null || VistoriaSingleton.getInstance().getConfiguracaoVistoria().getQtdeMinimaFotos() == null) {
            Intent intent = new Intent(this, VistoriaPendenteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        configurarBotaoOk();
        
        FloatingActionButton btnOk = (FloatingActionButton)findViewById(R.id.btOk);
        
        int degrees = DeviceOrientation.getInstance(getScreenOrientationByWindow()).getDegrees();
        CoordinatorLayout.LayoutParams coordinatorLayout = (CoordinatorLayout.LayoutParams) btnOk.getLayoutParams();
        coordinatorLayout.setAnchorId(R.id.imagemExemplo);
        // Example: 180 degrees anchors the button at bottom-start and aligns the label to the end;
        // 0 or 90 degrees anchors it at bottom-end.
        if(degrees > 90) {
            coordinatorLayout.anchorGravity = Gravity.BOTTOM | Gravity.START;
            TextView lbl = ((TextView) findViewById(R.id.nomeImagem));
            lbl.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
        }else
            coordinatorLayout.anchorGravity = Gravity.BOTTOM | Gravity.END;
        
        btnOk.setLayoutParams(coordinatorLayout);

        if(VistoriaSingleton.getInstance().getNomeFotoAtual() != null) {
            String nomeFotoAtual = VistoriaSingleton.getInstance().getNomeFotoAtual();
            // Example: "Frente" shows "Foto Frente Exemplo", while "foto painel" already starts
            // with FOTO once upper-cased and shows "foto painel Exemplo".
            String msgExibir = (nomeFotoAtual.toUpperCase().startsWith("FOTO")?"":"Foto ") + nomeFotoAtual + " Exemplo";
            Toast.makeText(this, msgExibir, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not call super, so it only asks: "Sim" opens VistoriaPendenteActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, and "Não" closes the dialog and stays here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja sair da Vistoria?")
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(ExemploFotoActivity.this, VistoriaPendenteActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialog = builder.create();

        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(deviceOrientation.getEventListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleImageView();
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageView imageView = (ImageView) findViewById(R.id.imagemExemplo);

        // Detaches the drawable's callback and empties the view when the activity stops; onResume
        // loads the file again when an id is set.
        if(imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
            imageView.setImageBitmap(null);
        }
    }

    private int getScreenOrientationByWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        // Example: a 1080×1920 display is narrower than it is tall, giving portrait; 1920×1080
        // gives landscape; equal sides give ORIENTATION_SQUARE.
        return (display.getWidth() == display.getHeight() ? Configuration.ORIENTATION_SQUARE : (display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE ));
    }


    @Override
    public void orientationChanged() {
        deviceOrientation.getDegrees();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_foto, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the rotate item is handled here; every item, this one included, still goes on to
        // super.
        if (id == R.id.action_rotacionar) {
            rotacionarFoto();
        }
        return super.onOptionsItemSelected(item);
    };

    private void rotacionarFoto(){
        ImageViewTouch imageViewFoto = obterImageViewTouch();

        // Replaces the shown image with the bitmap returned by FotoCamera's rotacionarFoto(90);
        // the next onResume loads the example file again when an id is set.
        imageViewFoto.setImageBitmap(FotoCamera.getInstance().rotacionarFoto(90));

    }

    private ImageViewTouch obterImageViewTouch() {
        // Called from onCreate, onResume and rotacionarFoto; each call reapplies FIT_TO_SCREEN and
        // replaces the three listeners, which only log.
        ImageViewTouch imageViewFoto = (ImageViewTouch) findViewById(R.id.imagemExemplo);
        imageViewFoto.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageViewFoto.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                    @Override
                    public void onSingleTapConfirmed() {
                        Log.d("imageview", "onSingleTapConfirmed");
                    }
                });
        imageViewFoto.setDoubleTapListener(
                new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

                    @Override
                    public void onDoubleTap() {
                        Log.d("imageview", "onDoubleTap");
                    }
                });
        imageViewFoto.setOnDrawableChangedListener(
                new ImageViewTouchBase.OnDrawableChangeListener() {

                    @Override
                    public void onDrawableChanged (Drawable drawable){
                        Log.i("imageview", "onBitmapChanged: " + drawable);
                    }
                });
        return imageViewFoto;
    }

    private void recycleImageView() {
        ImageView imageView = (ImageView) findViewById(R.id.imagemExemplo);
        Drawable d = imageView.getDrawable();
        // Recycles only a bitmap that is present and not yet recycled, then clears the callback
        // and empties the view as onStop does.
        if(d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if(b != null && !b.isRecycled()) b.recycle();
        }
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
            imageView.setImageBitmap(null);
        }
    }

    private void configurarBotaoOk(){
        View btnOk = findViewById(R.id.btOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The example flag is set to false before openCameraActivity is called.
                VistoriaSingleton.getInstance().setExibirFotoModelo(false);
                openCameraActivity();
            }
        });
    }
}
