package com.fensalio.android.app;

import android.app.Application;
import android.content.Context;

/**
 * Application class declared in the manifest. Keeps the application context for the classes that
 * have no Context of their own, and whether a screen of the app is in the foreground.
 */
public class MyApplication extends Application {

    private static Context context;

    /**
     * Set by BaseActivity.onResume and cleared by BaseActivity.onPause.
     */
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null until the application has been created.
     */
    public static Context getContext() {
        return context;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
