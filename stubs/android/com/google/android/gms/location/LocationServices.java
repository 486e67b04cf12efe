/*
 * Stand-in for Google Play services' LocationServices: the API to add to a GoogleApiClient and the
 * fused location provider, which here hands on to Android's GPS provider.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
