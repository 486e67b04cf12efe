/*
 * Shows the photo just captured for an inspection step and lets the user rotate it, add damage
 * notes, retake it, confirm it or finish the inspection. The bitmap comes from the FotoCamera
 * singleton and inspection progress from VistoriaSingleton, so state is shared between this screen
 * and the camera screen through those two objects. Confirming runs confirmarFotoVistoria, which
 * hashes and saves the photo and advances the step. Only when it returns false does the flow go on
 * to finishing, to the yes/no dialog (answered through onYes and onNo) or back to the camera. On a
 * retake the cancel and finish buttons are hidden, and a successful save opens the finalization
 * screen instead of advancing.
 */
package com.fensalio.android.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fensalio.android.app.R;
import com.fensalio.android.app.custom.FloatingActionButton;
import com.fensalio.android.app.custom.FloatingActionMenu;
import com.fensalio.android.app.fragment.MyDialogFragment;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.network.Localizador;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ResultadoCadastroEntidade;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DigestUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.FileInputStream;

public class FotoActivity extends BaseLocationActivity implements MyDialogFragment.YesNoListener {

    /**
     * Time of the last accepted confirm tap, taken from SystemClock.elapsedRealtime. It starts at
     * 0, so the first tap is compared against boot time and normally passes.
     */
    private long lastClickTime = 0;
    /**
     * Damage or observation text from the notes dialog. It is copied onto the photo in
     * confirmarFotoVistoria and stays null until the user confirms that dialog. It is reset in
     * onDestroy.
     */
    private String avariasObs = null;

    @Override
    public void onResume() {
        super.onResume();
        // latLng is inherited from BaseLocationActivity. While it is null, a location connection
        // is requested. Once it is set, the image is reloaded from FotoCamera, because onStop
        // empties the view.
        if (latLng == null) {
            Localizador.connect(this);
        } else {
            obterImageViewTouch().setImageBitmap(FotoCamera.getInstance().obterBitmap());
        }
    }

    /**
     * Recycles the bitmap held by the image view to free its memory, then detaches the drawable
     * callback and clears the view. After this the view needs a new bitmap before it can show
     * anything. It runs after a successful save and in onDestroy.
     */
    private void recycleImageView() {
        ImageView fotoCamera = (ImageView) findViewById(R.id.fotoCamera);
        Drawable d = fotoCamera.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            // Null and already recycled bitmaps are skipped, so calling this twice is harmless.
            if (null != b && !b.isRecycled()) {
                b.recycle();  // If no longer needed, call bitmap.recycle() to free up any memory that bitmap was consuming. Use with care though, if you later attempt to draw this drawable the system will not like you!
            }
        }

        // Also, if you own this bitmap, you can discard the callback like this:
        if (fotoCamera.getDrawable() != null) {
            fotoCamera.getDrawable().setCallback(null);
            fotoCamera.setImageBitmap(null);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Runs after the default back handling, so leaving with Back also resets FotoCamera and
        // reopens the camera once the 500 ms delay in cancelarFotoCapturada has passed.
        cancelarFotoCapturada();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_foto, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu item does the same as the floating rotate button. Every item, handled or not,
        // is still passed to the superclass.
        if (item.getItemId() == R.id.action_rotacionar) {
            rotacionarFoto();
        }

        return super.onOptionsItemSelected(item);
    }

    private void rotacionarFoto() {
        ImageViewTouch imageView = obterImageViewTouch();
        // FotoCamera produces the photo turned by 90 degrees, and the bitmap it returns replaces
        // the one shown.
        imageView.setImageBitmap(FotoCamera.getInstance().rotacionarFoto(90));
    }

    /**
     * Looks up the zoomable view and sets it to fit the screen. It also installs tap and
     * drawable-change listeners that only log. Since this runs on every call, each call replaces
     * the listeners set by the previous one.
     */
    private ImageViewTouch obterImageViewTouch() {
        ImageViewTouch imageViewTouch = ((ImageViewTouch) findViewById(R.id.fotoCamera));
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

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.foto);

        // The captured bitmap is shown before the state check, so it is set even when the redirect
        // below is taken.
        obterImageViewTouch().setImageBitmap(FotoCamera.getInstance().obterBitmap());

        // A missing photo position or a missing minimum photo count means the inspection state
        // isn't usable. VistoriaPendenteActivity is then started with CLEAR_TOP, which drops the
        // activities above it if it is already in the stack. The setup below still runs on this
        // instance.
        if(VistoriaSingleton.getInstance().getPosicaoFoto() == null
                || VistoriaSingleton.getInstance().getConfiguracaoVistoria().getQtdeMinimaFotos() == null) {
            Intent it = new Intent(FotoActivity.this, VistoriaPendenteActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
        configurarObservacoesFoto();
        configurarBotaoConfirmar();
        // On a photo retake, the cancel button here and the finish button below are hidden,
        // leaving confirm, rotate and notes. Otherwise their listeners are wired.
        if(FotoCamera.isRefazerFoto()){
            FloatingActionButton btCancelar = (FloatingActionButton) findViewById(R.id.btCancelar);
            btCancelar.setVisibility(View.GONE);
        }else{
            configurarBotaoCancelar();
        }
        configurarBotaoRotacionar();
        configurarBotaoAvariasObservacoes();
        if(FotoCamera.isRefazerFoto()){
            FloatingActionButton btFinalizar = (FloatingActionButton) findViewById(R.id.btFinalizar);
            btFinalizar.setVisibility(View.GONE);
        }else{
            configurarBotaoFinalizarVistoria();
        }
        FloatingActionMenu menuRight = (FloatingActionMenu) findViewById(R.id.menu_labels_right);
        menuRight.open(true);

        // The label side follows the camera rotation: for example, 180 or 270 degrees give
        // position 1, while 0 or 90 give position 0.
        if(VistoriaSingleton.getInstance().getDegreesCamera() > 90){
            menuRight.setmLabelsPosition(1);
        }else{
            menuRight.setmLabelsPosition(0);
        }



    }

    private void configurarObservacoesFoto() {
    }

    private void configurarBotaoFinalizarVistoria() {
        FloatingActionButton btFinal = (FloatingActionButton) findViewById(R.id.btFinalizar);

        // The finish button is shown and wired only when three things hold: the whole inspection
        // is not being redone, all mandatory photos are done, and the current step is mandatory.
        // Otherwise it keeps the visibility set by the layout.
        if (!VistoriaSingleton.getInstance().isRefazerVistoria()  && VistoriaSingleton.getInstance().isFotosObrigatoriasConcluidas() && VistoriaSingleton.getInstance().isPassoAtualObrigatorio()) {
            btFinal.setVisibility(View.VISIBLE);
            btFinal.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(FotoActivity.this);
                    builder.setMessage("Deseja finalizar a Vistoria?")
                            .setCancelable(false)
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                    // The photo is saved before finishing. A true result means the
                                    // photo was missing, the save failed, or this was a retake
                                    // already sent to finalization, so the inspection is not
                                    // finalized here.
                                    if(confirmarFotoVistoria()){
                                        return;
                                    }
                                    finalizarVistoria(VistoriaSingleton.getInstance().getConfiguracaoVistoria());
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
            });
        }
    }

    private void configurarBotaoRotacionar() {
        findViewById(R.id.btRotacionar).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                rotacionarFoto();
            }
        });
    }

    private void configurarBotaoAvariasObservacoes() {

        // Front-camera photos get no notes button, so nothing sets avariasObs for them on this
        // screen.
        if(VistoriaSingleton.getInstance().getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT){
            findViewById(R.id.btAvariasObs).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.btAvariasObs).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(FotoActivity.this);
                LinearLayout viewLayout = new LinearLayout(FotoActivity.this);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                viewParams.gravity = Gravity.CENTER;
                // The input field is built in code and wrapped in a LinearLayout padded 60 px on
                // the left and right, which becomes the dialog's content view.
                final EditText txtObservacoes = new EditText(FotoActivity.this);
                txtObservacoes.setLayoutParams(viewParams);
                viewLayout.addView(txtObservacoes);
                viewLayout.setPadding(60, 0, 60, 0);
                builder.setView(viewLayout);
                txtObservacoes.setHint("Avarias ou Observações");
                builder.setCancelable(false);
                String msg = "Informe as avarias na foto ou algo importante.";
                builder.setMessage(msg);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Confirmar stores the text, replacing any earlier note. An empty
                        // field stores an empty string, not null. Cancelar keeps the previous
                        // value.
                        setAvariasObs(txtObservacoes.getText().toString());
                        Toast.makeText(FotoActivity.this, "Observação concluída.", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }

    private void configurarBotaoCancelar() {
        findViewById(R.id.btCancelar).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(FotoActivity.this);
                builder.setMessage("Confirma refazer a Foto?")
                        .setCancelable(false)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                // Yes discards the current photo and returns to the camera. No
                                // only closes the dialog.
                                cancelarFotoCapturada();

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
        });
    }

    /**
     * Shows the status indicator, then posts the reset to this thread's looper 500 ms later. At
     * that point it marks the screen as "foto", reinitialises FotoCamera, opens the camera and
     * hides the indicator. It is used by both the cancel button and Back.
     */
    private void cancelarFotoCapturada() {

        showStatus(this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                VistoriaSingleton.getInstance().setTela("foto");
                FotoCamera.initFotoCamera();
                openCameraActivity();
                hideStatus();
            }
        }, 500);
    }

    private void configurarBotaoConfirmar() {
        findViewById(R.id.btConfirmarFoto).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Taps within 1000 ms of the last accepted one are ignored. For example, a tap at
                // 5000 ms after one accepted at 4600 ms (difference 400) returns here. A tap at
                // 5700 ms is accepted and becomes the new lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                showStatus(FotoActivity.this);
                Handler handler = new Handler();
                // The save runs 500 ms after showStatus, on this thread's looper.
                // confirmarFotoVistoria hides the status itself on its error paths, so the early
                // return below skips the hideStatus at the end.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (confirmarFotoVistoria()) {
                            return;
                        }
                        // These checks run after proximoPasso inside confirmarFotoVistoria, so
                        // they see the next step. The Finalizar/Nova Foto dialog appears when the
                        // inspection is not being redone, mandatory photos are done and the
                        // current step is optional. Otherwise the inspection is finalized if all
                        // photos are finished, or the camera reopens with the model photo shown.
                        if(!VistoriaSingleton.getInstance().isRefazerVistoria()  && VistoriaSingleton.getInstance().isFotosObrigatoriasConcluidas() && !VistoriaSingleton.getInstance().isPassoAtualObrigatorio()){
                            MyDialogFragment dialog = new MyDialogFragment();
                            Bundle args = new Bundle();
                            args.putString("title", "Fotos obrigatórias concluídas");
                            args.putString("message", "Algo mais a registrar?");
                            args.putString("yesLabel", "Finalizar");
                            args.putString("noLabel", "Nova Foto");
                            dialog.setArguments(args);
                            // Not cancelable, so the user must pick Finalizar (onYes) or Nova Foto
                            // (onNo).
                            dialog.setCancelable(false); // default is true
                            dialog.show(FotoActivity.this.getFragmentManager(), "tag");
                        }else{

                            if (VistoriaSingleton.getInstance().isFotosFinalizadas()) {
                                finalizarVistoria(VistoriaSingleton.getInstance().getConfiguracaoVistoria());
                            }else{
                                VistoriaSingleton.getInstance().setExibirFotoModelo(true);
                                openCameraActivity();
                            }
                        }
                        hideStatus();

                    }
                }, 500);
            }
        });
    }

    /**
     * Returns true when the caller must stop: either the photo or its path is missing, or saving
     * it failed (an error dialog is shown and the status hidden), or this is a retake and the finalization screen has
     * already been started. Otherwise it attaches the observations, the photo position and an MD5
     * of the file, saves it, advances the step and returns false.
     */
    private boolean confirmarFotoVistoria() {

        try {
            if (FotoCamera.getInstance().obterFotoVistoria() == null
                    || FotoCamera.getInstance().obterFotoVistoria().getPath() == null) {

                criarMensagem("Erro.", "Favor refazer a foto.", android.R.drawable.ic_dialog_alert);
                hideStatus();

                return true;

            } else {
                // Runs before the hash is computed, so any change it makes to the photo file is
                // included in the MD5.
                if(VistoriaSingleton.getInstance().getConfiguracaoVistoria().isIncluirQrCode()) {
                    FotoCamera.getInstance().adicionarQrCode();
                }
                // The note and the photo position are set on the same ArquivoVistoria object that
                // is hashed and saved below.
                FotoCamera.getInstance().obterFotoVistoria().setObservacoes(getAvariasObs());
                FotoCamera.getInstance().obterFotoVistoria().setNumeroArquivo(
                        VistoriaSingleton.getInstance().getPosicaoFoto());
                // The stream is closed in finally, even if md5Hex throws. An error opening the
                // file goes to the catch below.
                FileInputStream fotoStream = new FileInputStream(FotoCamera.getInstance().obterFotoVistoria().getPath());
                try {
                    FotoCamera.getInstance()
                            .obterFotoVistoria()
                            .setHash(
                                    DigestUtils.md5Hex(fotoStream));
                } finally {
                    fotoStream.close();
                }

                ArquivoVistoria av = FotoCamera.getInstance().obterFotoVistoria();
                ResultadoCadastroEntidade resultadoCadastro = DAOService.getInstance().salvarFotoVistoria(
                        av);

                // An ERRO return code is reported through enviarExcecao and shown to the user, and
                // the step does not advance.
                if (resultadoCadastro.getStatus() != null && resultadoCadastro.getStatus().getCodigoRetorno().equals(TipoStatus.ERRO.getCodigo())) {
                    enviarExcecao(resultadoCadastro.getStatus().getException());
                    criarMensagem("Erro.", "Não foi possível salvar a foto. Tente novamente.", android.R.drawable.ic_dialog_alert);
                    hideStatus();
                    return true;
                }

                // A retake returns before proximoPasso, so the current step does not advance.
                if(FotoCamera.isRefazerFoto()){
                    Intent it;
                    if(VistoriaSingleton.getInstance().isVistoriaPorCodigo(getBaseContext())){
                        it= new Intent(FotoActivity.this,FinalizarVistoriaPorCodigoActivity.class);
                    }else{
                        it= new Intent(FotoActivity.this,FinalizarVistoriaActivity.class);
                    }
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    return true;
                }
            }

        } catch (final Exception e) {
            enviarExcecao(e);
            e.printStackTrace();
            criarMensagem("Erro.", "Não foi possível salvar a foto. Tente novamente.", android.R.drawable.ic_dialog_alert);
            hideStatus();
            return true;
        }

        // Reached only after a successful save, so the step advances.
        VistoriaSingleton.getInstance().proximoPasso();
        // Recycling happens only on this success path. The callers then either open another screen
        // or, for the yes/no dialog, leave this one showing an empty view.
        recycleImageView();
        return false;
    }

    private void requestWriteExternalStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            new AlertDialog.Builder(this)
                    .setTitle("Permissão")
                    .setMessage("Favor confirmar acesso para gravar arquivos.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            ActivityCompat.requestPermissions(FotoActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                        }
                    })
                    .show();

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown. The note lives only in this instance and is cleared
        // with it.
        this.recycleImageView();
        avariasObs = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is detached and emptied without recycling. onResume sets the image again from
        // FotoCamera when latLng is already known.
        ImageView fotoCamera = (ImageView) findViewById(R.id.fotoCamera);
        if (fotoCamera.getDrawable() != null) {
            fotoCamera.getDrawable().setCallback(null);
            fotoCamera.setImageBitmap(null);
        }
    }

    public String getAvariasObs() {
        return avariasObs;
    }

    public void setAvariasObs(String avariasObs) {
        this.avariasObs = avariasObs;
    }

    @Override
    public void onYes() {
        // Finalizar in the dialog shown after a confirmed photo.
        finalizarVistoria(VistoriaSingleton.getInstance().getConfiguracaoVistoria());
    }

    @Override
    public void onNo() {
        // Nova Foto: when the current step is the last photo step, another photo step is added
        // before the camera reopens.
        if (VistoriaSingleton.getInstance().isUltimoPassoFoto()) {
            VistoriaSingleton.getInstance().adicionarPassoFoto();
        }
        openCameraActivity();
    }
}
