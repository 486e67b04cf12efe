package com.fensalio.android.app.camera;

/**
 * Implemented by screens that react when the device turns; see {@link DeviceOrientation}.
 */
public interface onOrientationChanged {
    void orientationChanged();
}
