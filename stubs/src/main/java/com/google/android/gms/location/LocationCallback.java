// Stand-in for Google Play services location (a Google service app; no stand-in reaches past this machine): only the members this app calls.
package com.google.android.gms.location;

/**
 * Receives location updates requested from a FusedLocationProviderClient.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
