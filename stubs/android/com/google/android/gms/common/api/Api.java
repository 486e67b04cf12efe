/*
 * Stand-in for Google Play services' Api: names an API added to a GoogleApiClient
 * (LocationServices.API). Nothing more is needed by the app.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
