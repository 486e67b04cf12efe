/*
 * Declares two public string constants with no other state or behaviour.
 */
package com.fensalio.android.app.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
