/*
 * Stand-in for Google Play services' fused-location LocationListener: receives the fixes that
 * FusedLocationProviderApi forwards from Android's GPS provider.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
