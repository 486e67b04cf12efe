/*
 * Holds a private static instance field and declares no methods.
 */
package com.fensalio.android.app.modelo;

public class Localizacao {

    private static Localizacao instance;

}
