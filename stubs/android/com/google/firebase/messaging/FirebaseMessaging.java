/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (this machine has no Google servers):
 * getToken() gives the registration token of this install, a random value made on first use and
 * kept in the app's SharedPreferences file "com.google.firebase.messaging", so it stays the same
 * across runs. Only the members the app calls.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensalio.android.app.MyApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFERENCES = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** A task already completed with this install's token. */
    public Task<String> getToken() {
        return Tasks.forResult(token());
    }

    private static synchronized String token() {
        SharedPreferences preferences = MyApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
