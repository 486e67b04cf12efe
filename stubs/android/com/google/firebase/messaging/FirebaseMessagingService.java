/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (this machine has no Google
 * servers): a plain Service whose subclass receives pushes through onMessageReceived and new
 * tokens through onNewToken. A push is delivered by calling onMessageReceived with a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the registration token of this install is issued or changed. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
