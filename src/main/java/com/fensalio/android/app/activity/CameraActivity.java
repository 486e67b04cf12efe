package com.fensalio.android.app.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.fensalio.android.app.R;
import com.fensalio.android.app.camera.DeviceOrientation;
import com.fensalio.android.app.camera.controllers.FlashController;
import com.fensalio.android.app.contador.Contador;
import com.fensalio.android.app.contador.onTimerTick;
import com.fensalio.android.app.fragment.CameraFragmentDialog;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.network.Localizador;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Takes the photo of the current step (VistoriaSingleton.getPassoAtual()) with the front or back
 * camera, as its ConfiguracaoFoto says. The example photo, when the step has one and it is due,
 * is shown first in ExemploFotoActivity. The JPEG goes to the step's file (or, on a retake, to
 * the file being redone), FotoCamera points at it and FotoActivity opens to review it.
 */
public class CameraActivity extends BaseLocationActivity implements SurfaceHolder.Callback, Camera.PictureCallback, onTimerTick {

    private SurfaceHolder surfaceHolder;
    private boolean superficiePronta;
    private boolean capturando;
    private int cameraId;
    private SensorManager sensorManager;
    private DeviceOrientation deviceOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        VistoriaSingleton vistoria = VistoriaSingleton.getInstance();
        // Without a current step or a minimum photo count there is nothing to photograph.
        if (vistoria.getPassoAtual() == null || vistoria.getConfiguracaoVistoria() == null
                || vistoria.getConfiguracaoVistoria().getQtdeMinimaFotos() == null) {
            CameraSingleton.voltarParaVistoriasPendentes(this);
            return;
        }

        // ExemploFotoActivity clears the flag on OK and opens the camera again.
        if (vistoria.isExibirFotoModelo() && vistoria.isConfiguracaoFotoPossuiExemplo()) {
            Intent intent = new Intent(this, ExemploFotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        String nomeFoto = vistoria.getNomeFotoAtual();
        ((TextView) findViewById(R.id.txtPosicaoFoto)).setText(vistoria.getLabelPosicaoFoto()
                + (nomeFoto != null ? " - " + nomeFoto : ""));

        surfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        surfaceHolder.addCallback(this);

        findViewById(R.id.panel_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tirarFoto();
            }
        });
        findViewById(R.id.flashBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlashController.turnLight(true, CameraActivity.this);
            }
        });

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        deviceOrientation = DeviceOrientation.getInstance(getResources().getConfiguration().orientation);

        // Photos cannot be taken once the time is over; the dialog leads back to the list.
        if (vistoria.isTempoEsgotado()) {
            new CameraFragmentDialog().show(getFragmentManager(), "tempoEsgotado");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing() || VistoriaSingleton.getInstance().isTempoEsgotado()) {
            return;
        }
        Sensor acelerometro = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (acelerometro != null) {
            sensorManager.registerListener(deviceOrientation.getEventListener(), acelerometro, SensorManager.SENSOR_DELAY_UI);
        }
        Contador.addObserver(this);
        timerTick(0);
        abrirCamera();
    }

    @Override
    protected void onPause() {
        Contador.removeObserver(this);
        if (sensorManager != null) {
            sensorManager.unregisterListener(deviceOrientation.getEventListener());
        }
        liberarCamera();
        super.onPause();
    }

    /**
     * Opens the camera facing the way the step asks (the first one if none matches) and sets
     * its preview, focus and flash.
     */
    private void abrirCamera() {
        VistoriaSingleton vistoria = VistoriaSingleton.getInstance();
        cameraId = CameraSingleton.obterIdCamera(vistoria.isFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera camera = CameraSingleton.getInstance().abrirCamera(cameraId, this);
        if (camera == null) {
            return;
        }
        vistoria.setCamId(cameraId);
        camera.setDisplayOrientation(obterOrientacaoPreview());

        Camera.Parameters parametros = camera.getParameters();
        List<String> modosFoco = parametros.getSupportedFocusModes();
        if (modosFoco != null && modosFoco.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parametros.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parametros);
        }

        FlashController.inicializarFlash(this);

        if (superficiePronta) {
            iniciarPreview();
        }
    }

    private void liberarCamera() {
        CameraSingleton.getInstance().fecharCamera();
        capturando = false;
    }

    /**
     * Turns the preview to match the screen; the front preview is mirrored, so it turns the
     * other way.
     */
    private int obterOrientacaoPreview() {
        int grausTela = CameraSingleton.obterGrausTela(this);
        Camera.CameraInfo info = CameraSingleton.obterInfoCamera(cameraId);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + grausTela) % 360) % 360;
        }
        return (info.orientation - grausTela + 360) % 360;
    }

    /**
     * Clockwise turn that makes the JPEG upright for the way the device is held, e.g. 90 for a
     * back camera mounted at 90 with the device upright.
     */
    private int obterRotacaoFoto() {
        int grausAparelho = deviceOrientation.getDegrees();
        Camera.CameraInfo info = CameraSingleton.obterInfoCamera(cameraId);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - grausAparelho + 360) % 360;
        }
        return (info.orientation + grausAparelho) % 360;
    }

    private void iniciarPreview() {
        try {
            CameraSingleton.getInstance().iniciarPreview(surfaceHolder);
        } catch (IOException e) {
            enviarExcecao(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        superficiePronta = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        iniciarPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        superficiePronta = false;
        CameraSingleton.getInstance().pararPreview();
    }

    /**
     * A second tap while the photo is being taken is ignored.
     */
    private void tirarFoto() {
        Camera camera = CameraSingleton.getInstance().getCamera();
        if (camera == null || capturando) {
            return;
        }
        capturando = true;
        VistoriaSingleton.getInstance().setDegreesCamera(obterRotacaoFoto());
        camera.takePicture(null, null, this);
    }

    /**
     * Receives the JPEG. It is written to the step's file, with the last known position on its
     * record, and FotoActivity shows it. Without data the preview starts again for a new try.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        capturando = false;
        if (data == null || data.length == 0) {
            Toast.makeText(this, "Não foi possível obter a foto. Tente novamente.", Toast.LENGTH_SHORT).show();
            iniciarPreview();
            return;
        }

        // A retake writes over the file being redone and keeps its record.
        boolean refazer = FotoCamera.isRefazerFoto() && FotoCamera.getInstance().getFile() != null;
        String path = refazer ? FotoCamera.getInstance().getFile().getPath()
                : VistoriaSingleton.getInstance().obterNomeArquivoAtual(false);

        FileOutputStream out = null;
        try {
            File arquivo = new File(path);
            arquivo.getParentFile().mkdirs();
            out = new FileOutputStream(arquivo);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            enviarExcecao(e);
            iniciarPreview();
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (refazer) {
            FotoCamera.getInstance().setImagem(null);
            FotoCamera.getInstance().setRedimensionada(false);
        } else {
            FotoCamera.initFotoCamera(path);
        }

        LatLng posicao = latLng != null ? latLng : Localizador.latLng;
        ArquivoVistoria arquivoVistoria = FotoCamera.getInstance().obterFotoVistoria();
        if (posicao != null && arquivoVistoria != null) {
            arquivoVistoria.setLatitude(new Float(posicao.latitude));
            arquivoVistoria.setLongitude(new Float(posicao.longitude));
        }

        startActivity(new Intent(this, FotoActivity.class));
        finish();
    }

    public Camera.Parameters getParameters() {
        return CameraSingleton.getInstance().getCamera().getParameters();
    }

    /**
     * Shows the inspection time left, as Contador formats it.
     */
    @Override
    public void timerTick(long tick) {
        String tempo = Contador.getFormatedTime();
        ((TextView) findViewById(R.id.txtTempoFotos)).setText(tempo != null ? tempo : "");
    }

    @Override
    public void onBackPressed() {
        alertDialog = CameraSingleton.criarDialogoSair(this);
        alertDialog.show();
    }
}
