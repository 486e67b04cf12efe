/*
 * Reports whether the device has a usable network and logs connectivity changes as a singleton
 * broadcast receiver. checkConnection and isConnected both ask ConnectivityManager, through the
 * application context, for the active network, and return true only when one exists and is
 * connected or connecting. onReceive sorts the active network into Wi-Fi, another type, or none,
 * and only logs the result. The registered flag is only kept for callers through its accessors.
 */
package com.fensalio.android.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fensalio.android.app.MyApplication;

public class NetworkReceiver extends BroadcastReceiver {

    private static NetworkReceiver instance;
    /**
     * Changed only through setRegistered; the receiver never updates it on its own, so callers
     * must keep it in step with their register and unregister calls.
     */
    private static boolean registered;

    public static boolean isRegistered() {
        return registered;
    }

    public static void setRegistered(boolean registered) {
        NetworkReceiver.registered = registered;
    }

    private NetworkReceiver() {
    }

    /**
     * Creates the receiver lazily on first use and returns that same object afterwards.
     */
    public static NetworkReceiver getInstance() {
        if (NetworkReceiver.instance == null) {
            NetworkReceiver.instance = new NetworkReceiver();
        }
        return NetworkReceiver.instance;
    }

    /**
     * A null active network means no default network is available, so that case returns false just
     * like a network that is neither connected nor connecting.
     */
    public static boolean checkConnection() {
        ConnectivityManager connection = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connection.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Gives the same answer as checkConnection, written as a single expression.
     */
    public static boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Queries connectivity through the application context rather than the context passed to
        // the broadcast.
        ConnectivityManager connectivity = (ConnectivityManager)
                MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        boolean wifiEnabled = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        boolean isConnected;
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnectedOrConnecting();
        }

        // Wi-Fi is checked first; wifiEnabled is already false when there is no active network.
        if (wifiEnabled) {
            Log.i("NETWORK", "Wi-fi CONECTADO.");

        } else if (activeNetwork != null) {
            Log.i("NETWORK", "Sem conexão...");

        } else {
            Log.i("NETWORK", "Conexão wi-fi perdida...");
        }

    }
}
