// Stand-in for Google Play services location (a Google service app; no stand-in reaches past this machine): only the members this app calls.
package com.google.android.gms.common.api;

/**
 * Names one service API that a GoogleApiClient is built for.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
