// Stand-in for Google Play services location (a Google service app; no stand-in reaches past this machine): only the members this app calls.
package com.google.android.gms.common;

/**
 * Why connecting to the services failed.
 */
public final class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
