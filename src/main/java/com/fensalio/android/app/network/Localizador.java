/*
 * Keeps one process-wide location tracker on Google Play services' fused location API and pushes
 * each new position to registered BaseLocationActivity observers. initInstance creates the
 * singleton, replaces and connects the GoogleApiClient, and builds the LocationRequest. When the
 * asynchronous connection completes, onConnected requests periodic updates and reads the last
 * known location. Every fix, from either source, goes through gravarLatLng, which stores it in the
 * static latLng and hands it to each observer. connect and stop attach or detach an activity and
 * resume or halt updates, and getInstance throws until initInstance has run.
 */
package com.fensalio.android.app.network;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.activity.BaseLocationActivity;

import java.util.ArrayList;
import java.util.List;

public class Localizador implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static observer list shared by every caller; addObserver keeps entries unique, and
     * gravarLatLng notifies them in insertion order.
     */
    private static List<BaseLocationActivity> listeners = new ArrayList<>();

    private static Localizador instance;
    private static LocationRequest mLocationRequest;
    /**
     * Most recent fix, readable without the singleton; it stays null until the first location
     * arrives.
     */
    public static LatLng latLng;
    private static GoogleApiClient mGoogleApiClient;

    /**
     * Update intervals in milliseconds, applied by createLocationRequest: a fix is requested about
     * every 10000 ms, but updates can arrive as often as every 2000 ms.
     */
    private static long UPDATE_INTERVAL = 10000;  /* 10 secs */
    private static long FASTEST_INTERVAL = 2000; /* 2 sec */

    private Localizador() {
    }

    /**
     * Fails with a plain checked Exception instead of creating the object, so initInstance must
     * have been called first.
     */
    public static Localizador getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("Parameters not initialized. Initiate with initInstance");
        }
        return instance;
    }

    /**
     * Safe to call repeatedly: the existing singleton is reused, but each call builds and connects
     * a fresh client, so callbacks always come from the newest connection.
     */
    public static Localizador initInstance() {
        if (instance == null) {
            instance = new Localizador();
        }
        // Removes updates and disconnects the previous client before it is replaced, so the old
        // connection does not keep calling onLocationChanged on the same instance.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, instance);
            mGoogleApiClient.disconnect();
        }
        // Built on the application context with the singleton as both connection and failure
        // callback, so onConnected and onConnectionSuspended run on this object.
        mGoogleApiClient = new GoogleApiClient.Builder(MyApplication.getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(instance)
                .addOnConnectionFailedListener(instance)
                .build();
        mGoogleApiClient.connect();
        // The request is built after connect() returns; startLocationUpdates, run from
        // onConnected, reads it.
        createLocationRequest();
        return instance;
    }

    /**
     * contains() compares with equals, so registering the same activity twice leaves one entry and
     * one notification per fix.
     */
    public static void addObserver(BaseLocationActivity obj) {
        if (!listeners.contains(obj)) {
            listeners.add(obj);
        }
    }

    public static void removeObserver(BaseLocationActivity obj) {
        listeners.remove(obj);
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
        // Without fine or coarse location permission the method returns here, so no last location
        // is read; either permission alone is enough to continue.
        if (ActivityCompat.checkSelfPermission(MyApplication.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MyApplication.getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startLocationUpdates();

        // May be null when the device has no cached fix; in that case the first position comes
        // later through onLocationChanged.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);

        if (mLastLocation != null) {
            Log.d("DEBUG", "current location: " + mLastLocation.toString());

            gravarLatLng(mLastLocation);


        }
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Only shows a message for the two causes checked; any other cause is silent, and nothing here
     * reconnects the client.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (i == CAUSE_SERVICE_DISCONNECTED) {
            Toast.makeText(MyApplication.getContext(), "Disconnected. Please re-connect.", Toast.LENGTH_SHORT).show();
        } else if (i == CAUSE_NETWORK_LOST) {
            Toast.makeText(MyApplication.getContext(), "Network lost. Please re-connect.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Replaces the shared request each time it is called; it combines the two intervals with
     * high-accuracy priority.
     */
    protected static void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Does nothing without a location permission or while the client is null or not yet connected;
     * updates are delivered to the singleton's onLocationChanged.
     */
    protected static void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(MyApplication.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MyApplication.getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, instance);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        gravarLatLng(location);
    }

    /**
     * Builds a new LatLng from the Location, stores it in the static field and passes that same
     * object to every registered observer.
     */
    private void gravarLatLng(Location location) {
        latLng = new LatLng(location.getLatitude(), location.getLongitude());

        for (BaseLocationActivity listener: listeners) {
            listener.setLatLng(latLng);
        }

    }

    /**
     * Reconnects an existing client, for example after stop, which leads to onConnected and
     * restarted updates; if initInstance never ran, the client is null and only the observer is
     * added.
     */
    public static void connect(BaseLocationActivity obj) {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        addObserver(obj);
    }

    /**
     * Stopping for one activity halts updates and disconnects for every observer. A new,
     * unconnected client replaces the old one so a later connect() has something to connect. The
     * observer is removed even when the singleton was never created.
     */
    public static void stop(BaseLocationActivity obj) {
        if (instance != null) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, instance);
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient = new GoogleApiClient.Builder(MyApplication.getContext())
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(instance)
                            .addOnConnectionFailedListener(instance)
                            .build();
                }
            }
        }
        removeObserver(obj);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}
