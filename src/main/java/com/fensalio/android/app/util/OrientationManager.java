package com.fensalio.android.app.util;

import android.hardware.SensorManager;
import android.location.LocationManager;

/**
 * Keeps the sensor and location services a screen uses to follow the device orientation.
 */
public class OrientationManager {

    private SensorManager sensorManager;
    private LocationManager locationManager;

    public OrientationManager(SensorManager sensorManager, LocationManager locationManager) {
        this.sensorManager = sensorManager;
        this.locationManager = locationManager;
    }
}
