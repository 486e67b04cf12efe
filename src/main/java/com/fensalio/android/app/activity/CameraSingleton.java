package com.fensalio.android.app.activity;

import android.hardware.Camera;

/**
 * Process-wide holder of the opened android.hardware.Camera, so the camera screen and the
 * FlashController work on the same device. Only one camera is open at a time.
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
}
