package com.fensalio.android.app.camera;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Process-wide singleton that follows how the device is held. Its listener is registered by the
 * screens for the accelerometer (and the magnetometer, whose readings do not change the result).
 * The degrees are 0 for the natural portrait position, 90 when the device is turned clockwise,
 * 180 upside down and 270 turned counter-clockwise.
 */
public class DeviceOrientation {

    private static DeviceOrientation instance;

    private int degrees;

    private final SensorEventListener eventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Lying almost flat the gravity barely falls on the screen plane, so the last
            // value is kept.
            if ((x * x + y * y) * 4 < z * z) {
                return;
            }
            // Upright the gravity reads +y; turned clockwise it reads -x. For example
            // (x=-9.8, y=0) gives 90.
            int angulo = (int) Math.round(Math.toDegrees(Math.atan2(-x, y)));
            if (angulo < 0) {
                angulo += 360;
            }
            degrees = ((angulo + 45) / 90) * 90 % 360;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Until the sensors report, the degrees follow the screen: 90 for a landscape window, 0
     * otherwise.
     */
    private DeviceOrientation(int screenOrientation) {
        this.degrees = screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
    }

    /**
     * The screen orientation (Configuration.ORIENTATION_*) counts only on the first call, which
     * creates the instance.
     */
    public static synchronized DeviceOrientation getInstance(int screenOrientation) {
        if (instance == null) {
            instance = new DeviceOrientation(screenOrientation);
        }
        return instance;
    }

    public SensorEventListener getEventListener() {
        return eventListener;
    }

    public int getDegrees() {
        return degrees;
    }
}
