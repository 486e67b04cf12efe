/*
 * Records one video for the current inspection request and hands it on for review. onResume opens
 * the back camera through CameraSingleton, and the preview starts once both the camera and the
 * surface exist. iniciarGravacao unlocks that camera for a new MediaRecorder. pararGravacao ends
 * the recording, from the stop button or from the recorder's maximum-duration notice, locks the
 * camera again, points VideoCameraSingleton at the file and opens VideoActivity. gravando,
 * mediaRecorder and pathVideo are shared by these methods, and onPause uses them to drop a
 * recording that was cut short. While recording, a main-thread Handler refreshes the remaining
 * time once a second.
 */
package com.fensalio.android.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fensalio.android.app.R;
import com.fensalio.android.app.camera.DeviceOrientation;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.io.File;
import java.util.Locale;

/**
 * Records the inspection video with the back camera, for at most the configuration's
 * tamanhoMaximoVideo seconds. The file goes to the step's ".mp4" (or, on a retake, to the file
 * being redone), VideoCameraSingleton points at it and VideoActivity opens to review it. Sound
 * is recorded once RECORD_AUDIO is granted.
 */
public class CameraVideoActivity extends BaseLocationActivity implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener {

    /**
     * Request code sent with the RECORD_AUDIO request in onCreate.
     */
    private static final int PERMISSAO_AUDIO = 2;

    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed. abrirCamera starts the preview only when
     * it is true; otherwise surfaceChanged starts it later.
     */
    private boolean superficiePronta;
    private int cameraId;
    /**
     * Non-null only from iniciarGravacao until liberarGravador.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Set only after start() has succeeded. It stops a second start or stop, keeps the preview
     * from restarting and keeps the timer ticking.
     */
    private boolean gravando;
    /**
     * File of the recording in progress. It is deleted whenever that recording is dropped.
     */
    private String pathVideo;
    /**
     * elapsedRealtime when recording began, used by exibirTempo. It is not moved by changes to the
     * wall clock.
     */
    private long inicioGravacao;
    private SensorManager sensorManager;
    private DeviceOrientation deviceOrientation;
    /**
     * Created without a Looper, so it posts to the thread that builds the activity, the UI thread,
     * where the TextView may be touched.
     */
    private final Handler handler = new Handler();

    /**
     * Shows the recording time left every second.
     */
    private final Runnable atualizarTempo = new Runnable() {
        @Override
        public void run() {
            exibirTempo();
            // It reposts itself only while recording. pararGravacao and onPause also remove the
            // pending tick, so it stops at once.
            if (gravando) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cameraactivity_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // With no request there is nothing to record. onResume then returns early, because
        // isFinishing() is already true and sensorManager was never set.
        if (VistoriaSingleton.getInstance().getSolicitacaoVistoria() == null) {
            CameraSingleton.voltarParaVistoriasPendentes(this);
            return;
        }

        surfaceHolder = ((SurfaceView) findViewById(R.id.camcorder_preview)).getHolder();
        surfaceHolder.addCallback(this);

        findViewById(R.id.btnGravar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarGravacao();
            }
        });
        findViewById(R.id.btnParar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pararGravacao();
            }
        });

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        deviceOrientation = DeviceOrientation.getInstance(getResources().getConfiguration().orientation);

        // Recording does not wait for the answer. Each recording checks the grant again, so a
        // grant given later adds sound to the next recording.
        if (!isAudioPermitido()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSAO_AUDIO);
        }
        // Shows the full maximum before any recording.
        exibirTempo();
    }

    private boolean isAudioPermitido() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips opening the camera when onCreate has already closed the screen.
        if (isFinishing()) {
            return;
        }
        Sensor acelerometro = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (acelerometro != null) {
            sensorManager.registerListener(deviceOrientation.getEventListener(), acelerometro, SensorManager.SENSOR_DELAY_UI);
        }
        abrirCamera();
    }

    /**
     * A recording cut by leaving the screen is dropped; the user records again on return.
     */
    @Override
    protected void onPause() {
        if (gravando) {
            gravando = false;
            handler.removeCallbacks(atualizarTempo);
            try {
                // stop() can throw when too little was recorded. The file is deleted either way.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            liberarGravador();
            new File(pathVideo).delete();
            exibirBotoes();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(deviceOrientation.getEventListener());
        }
        // Stops the preview and releases the camera so it is not held while the screen is away;
        // onResume opens it again.
        CameraSingleton.getInstance().fecharCamera();
        super.onPause();
    }

    private void abrirCamera() {
        cameraId = CameraSingleton.obterIdCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera camera = CameraSingleton.getInstance().abrirCamera(cameraId, this);
        if (camera == null) {
            return;
        }
        // Back-camera preview turn is the sensor angle minus the screen turn. For example, a
        // sensor at 90 gives 90 with the screen at 0 and (90-270+360)%360 = 180 with the screen at
        // 270.
        camera.setDisplayOrientation((obterOrientacaoSensor() - CameraSingleton.obterGrausTela(this) + 360) % 360);
        if (superficiePronta) {
            iniciarPreview();
        }
    }

    /**
     * Mounting angle of the camera sensor; 0 when the device does not describe it.
     */
    private int obterOrientacaoSensor() {
        return CameraSingleton.obterInfoCamera(cameraId).orientation;
    }

    /**
     * The preview is not restarted while recording.
     */
    private void iniciarPreview() {
        if (gravando) {
            return;
        }
        try {
            CameraSingleton.getInstance().iniciarPreview(surfaceHolder);
        } catch (Exception e) {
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
        // Only the flag is cleared here; onPause stops and releases the camera.
        superficiePronta = false;
    }

    private void iniciarGravacao() {
        Camera camera = CameraSingleton.getInstance().getCamera();
        if (camera == null || gravando) {
            return;
        }
        // A retake writes over the file being redone.
        pathVideo = FotoCamera.isRefazerFoto() && FotoCamera.getInstance().getFile() != null
                ? FotoCamera.getInstance().getFile().getPath()
                : VistoriaSingleton.getInstance().obterNomeArquivoAtual(true);
        // The step's folder may not exist yet, and MediaRecorder needs it when it opens the output
        // file.
        new File(pathVideo).getParentFile().mkdirs();

        // One flag drives both the audio source and the audio encoder, so they are set together or
        // not at all.
        boolean audio = isAudioPermitido();
        mediaRecorder = new MediaRecorder();
        // MediaRecorder can use the camera only after unlock(); liberarGravador locks it again.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // Sources must be set before setOutputFormat, and encoders, size and rate after it, or
        // MediaRecorder throws IllegalStateException.
        if (audio) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 480p when the camera offers it, else VGA.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            CamcorderProfile perfil = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
            mediaRecorder.setVideoSize(perfil.videoFrameWidth, perfil.videoFrameHeight);
            mediaRecorder.setVideoFrameRate(perfil.videoFrameRate);
            mediaRecorder.setVideoEncodingBitRate(perfil.videoBitRate);
        } else {
            // VGA at 1.5 Mbit/s; the frame rate is left to the recorder.
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoEncodingBitRate(1500000);
        }
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (audio) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setOutputFile(pathVideo);
        // When this is reached the recorder stops itself and onInfo receives MAX_DURATION_REACHED.
        mediaRecorder.setMaxDuration(VistoriaSingleton.getInstance().getTempoMaximoVideoMillis());
        // The player turns the video by this much. For example, a sensor at 90 gives 90 with the
        // device at 0 and (90+270)%360 = 0 with the device at 270.
        mediaRecorder.setOrientationHint((obterOrientacaoSensor() + deviceOrientation.getDegrees()) % 360);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setOnInfoListener(this);
        try {
            // On failure the recorder is released and the camera locked again. gravando stays
            // false, so the record button stays on screen.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            liberarGravador();
            criarMensagem("Erro.", "Não foi possível iniciar a gravação.", android.R.drawable.ic_dialog_alert);
            return;
        }
        gravando = true;
        inicioGravacao = SystemClock.elapsedRealtime();
        exibirBotoes();
        // The first tick runs at once and later ticks follow every 1000 ms.
        handler.post(atualizarTempo);
    }

    /**
     * The recorder stops by itself at the maximum duration.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Other info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            pararGravacao();
        }
    }

    /**
     * Ends the recording and opens VideoActivity with it. A recording too short to hold any
     * frame is dropped with a message.
     */
    private void pararGravacao() {
        // Guards against the button and the maximum-duration notice both stopping the same
        // recording.
        if (!gravando) {
            return;
        }
        gravando = false;
        handler.removeCallbacks(atualizarTempo);
        try {
            // stop() throws RuntimeException when no valid data was recorded, e.g. a tap on stop
            // right after start.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Drops the empty file, puts back the record button and the full time, and restarts
            // the preview on the re-locked camera.
            liberarGravador();
            new File(pathVideo).delete();
            exibirBotoes();
            exibirTempo();
            criarMensagem("Erro.", "O vídeo não foi gravado. Tente novamente.", android.R.drawable.ic_dialog_alert);
            iniciarPreview();
            return;
        }
        // Locks the camera again before the screen closes.
        liberarGravador();

        // VideoActivity reads the file from VideoCameraSingleton. finish() keeps Back from
        // returning to a recorder that has already been released.
        VideoCameraSingleton.initVideoCamera(pathVideo);
        startActivity(new Intent(this, VideoActivity.class));
        finish();
    }

    private void liberarGravador() {
        if (mediaRecorder != null) {
            // reset() before release(), so a recorder that never started is also released.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        Camera camera = CameraSingleton.getInstance().getCamera();
        if (camera != null) {
            // Gives the camera back to this process after MediaRecorder has used it. Without this,
            // the preview and the release in fecharCamera act on a camera that is still unlocked.
            camera.lock();
        }
    }

    private void exibirBotoes() {
        // Exactly one of the two buttons is visible, chosen by gravando.
        findViewById(R.id.btnGravar).setVisibility(gravando ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnParar).setVisibility(gravando ? View.VISIBLE : View.GONE);
    }

    /**
     * Time left as m:ss, e.g. 0:42; the full maximum while not recording.
     */
    private void exibirTempo() {
        long maximo = VistoriaSingleton.getInstance().getTempoMaximoVideoMillis();
        long decorrido = gravando ? SystemClock.elapsedRealtime() - inicioGravacao : 0;
        // Rounds up to whole seconds. For example, a 60000 ms maximum with 17250 ms elapsed gives
        // (60000-17250+999)/1000 = 43, shown as 0:43. Math.max keeps it at 0 once the time runs
        // over.
        long segundos = Math.max(0, (maximo - decorrido + 999) / 1000);
        ((TextView) findViewById(R.id.tempoVideo)).setText(String.format(Locale.US, "%d:%02d", segundos / 60, segundos % 60));
    }

    @Override
    public void onBackPressed() {
        // alertDialog is the field inherited from BaseActivity.
        alertDialog = CameraSingleton.criarDialogoSair(this);
        alertDialog.show();
    }
}
