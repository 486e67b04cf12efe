package com.fensalio.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Process-wide holder of the opened android.hardware.Camera, so the camera screen and the
 * FlashController work on the same device. Only one camera is open at a time. Also holds what the
 * photo and video screens (CameraActivity, CameraVideoActivity) do alike.
 */
public class CameraSingleton {

    private static CameraSingleton instance;

    private Camera camera;
    private int cameraId = -1;

    private CameraSingleton() {
    }

    public static synchronized CameraSingleton getInstance() {
        if (instance == null) {
            instance = new CameraSingleton();
        }
        return instance;
    }

    /**
     * Opens the camera with the given id, releasing any other one first. Opening the camera that
     * is already open returns it as it is. Throws RuntimeException when the device refuses.
     */
    public Camera abrirCamera(int id) {
        if (camera != null && cameraId == id) {
            return camera;
        }
        liberarCamera();
        camera = Camera.open(id);
        cameraId = id;
        return camera;
    }

    /**
     * As abrirCamera(int), but when the device refuses the screen shows "Não foi possível abrir a
     * câmera." and null comes back.
     */
    public Camera abrirCamera(int id, BaseActivity tela) {
        try {
            return abrirCamera(id);
        } catch (RuntimeException e) {
            tela.criarMensagem("Erro.", "Não foi possível abrir a câmera.", android.R.drawable.ic_dialog_alert);
            return null;
        }
    }

    /**
     * Null while no camera is open.
     */
    public Camera getCamera() {
        return camera;
    }

    public void liberarCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    /**
     * Stops the preview, then releases the camera.
     */
    public void fecharCamera() {
        pararPreview();
        liberarCamera();
    }

    /**
     * (Re)starts the open camera's preview on the holder; nothing while no camera is open.
     */
    public void iniciarPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void pararPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Id of the first camera facing that way (Camera.CameraInfo.CAMERA_FACING_*); 0 when none does.
     */
    public static int obterIdCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Facing and sensor orientation of the camera with that id; orientation 0 when the device
     * does not describe it.
     */
    public static Camera.CameraInfo obterInfoCamera(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (id < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info);
        }
        return info;
    }

    /**
     * How far the screen is turned, in degrees (0, 90, 180 or 270).
     */
    public static int obterGrausTela(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /**
     * Back to the list of pending inspections (VistoriaPendenteActivity), closing the screen.
     */
    public static void voltarParaVistoriasPendentes(Activity activity) {
        Intent intent = new Intent(activity, VistoriaPendenteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * "Deseja sair da Vistoria?": "Sim" goes back to the pending inspections, "Não" stays.
     */
    public static AlertDialog criarDialogoSair(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Deseja sair da Vistoria?")
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        voltarParaVistoriasPendentes(activity);
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
