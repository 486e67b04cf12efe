/*
 * Gets the device's Firebase Cloud Messaging registration token, saves it through DAOService and
 * reports the result to the rest of the app. onHandleIntent only requests the token. The
 * completion listener later stores it in the static token field, checks the save's return code
 * against TipoStatus.SUCESSO, starts TaskSalvarToken on success, and hands the outcome to
 * reportRegistration. reportRegistration writes the boolean "sentTokenToServer" to the default
 * SharedPreferences and then sends a local "registrationComplete" broadcast.
 */
package com.fensalio.android.app.service.intent;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.TaskSalvarToken;
import com.fensalio.android.app.service.rest.TipoStatus;

import java.io.IOException;

public class RegistrationIntentService extends IntentService{

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    /**
     * Holds the last token from a successful fetch. It stays null until the listener in
     * onHandleIntent succeeds, and it is set even when the server save that follows fails.
     */
    public static String token= null;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android O and later, run as a foreground service with a notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so each
            // onCreate reuses this one.
            String CHANNEL_ONE_ID = "my_channel_01";
            String CHANNEL_ONE_NAME = "Channel human readable title";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification =
                    new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                            .setContentTitle("")
                            .setContentText("").build();
            // The notification id passed to startForeground must not be zero.
            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {

            // A final holder that the anonymous listener can fill in later; a captured local must
            // be effectively final, so a plain String variable could not be reassigned inside
            // onComplete.
            final StringBuilder token = new StringBuilder();

            // getToken returns at once. With no executor given, the listener runs later on the
            // main thread, so the catch below only sees exceptions thrown while setting up the
            // request, not ones thrown inside onComplete.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("RegIntentService", "Fetching FCM registration token failed", task.getException());
                                reportRegistration(sharedPreferences, false);
                                return;
                            }

                            // Get new FCM registration token

                            token.append(task.getResult());

                            RegistrationIntentService.token = token.toString();

                            // Success needs the return code to equal TipoStatus.SUCESSO's code.
                            // Any other code reports false and skips TaskSalvarToken.
                            if (DAOService.getInstance().salvarToken(token.toString()).getStatus().getCodigoRetorno()
                                    .equals(TipoStatus.SUCESSO.getCodigo())) {
                                // The token goes to TaskSalvarToken.execute as a one-element
                                // array.
                                sendRegistrationToServer(token.toString());
                                reportRegistration(sharedPreferences, true);
                            } else {
                                reportRegistration(sharedPreferences, false);
                            }
                        }
                    });
            Log.i(TAG, "GCM Registration Token requested");

            // Runs right after the request is queued and does not wait for the listener, so it
            // gets whatever the builder holds at that moment.
            subscribeTopics(token.toString());

            // The flag and the broadcast are set by the listener once the outcome is known.
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);

            reportRegistration(sharedPreferences, false);
        }
    }

    // Sent on both the success and failure paths, so receivers must read "sentTokenToServer"
    // to learn the outcome.
    private void reportRegistration(SharedPreferences sharedPreferences, boolean sent) {
        // The flag is written before the broadcast so a receiver that reads it on arrival sees the
        // new value. apply updates the in-memory preferences at once and writes to disk in the
        // background.
        sharedPreferences.edit().putBoolean("sentTokenToServer", sent).apply();
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        TaskSalvarToken task = new TaskSalvarToken();
        task.execute(new String[]{token});
    }

    private void subscribeTopics(String token) throws IOException {
    }
}
