// Stand-in for Google Play services location (a Google service app; no stand-in reaches past this machine): only the members this app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Delivers a fixed test location: latitude 0, longitude 0 unless a caller of the stand-in sets
 * another with {@link #setTestLocation(double, double)}. After requestLocationUpdates, the first
 * update comes at once (posted to the looper) and then one every request interval, until
 * removeLocationUpdates.
 */
public final class FusedLocationProviderClient {

    /** The provider name of the locations delivered. */
    public static final String PROVIDER = "fused";

    private static volatile double testLatitude = 0d;
    private static volatile double testLongitude = 0d;

    private final Map<LocationCallback, Handler> handlers = new HashMap<>();
    private final Map<LocationCallback, Runnable> updates = new HashMap<>();

    FusedLocationProviderClient(Context context) {
    }

    /**
     * Sets the location that later updates report.
     */
    public static void setTestLocation(double latitude, double longitude) {
        testLatitude = latitude;
        testLongitude = longitude;
    }

    /**
     * @param looper the looper to call back on; null means the calling thread's, or the main one
     */
    public synchronized void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        final Handler handler = new Handler(looper);
        final long interval = Math.max(1L, request.getInterval());
        Runnable update = new Runnable() {
            @Override
            public void run() {
                synchronized (FusedLocationProviderClient.this) {
                    if (updates.get(callback) != this) {
                        return;
                    }
                    handler.postDelayed(this, interval);
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(testLocation())));
            }
        };
        handlers.put(callback, handler);
        updates.put(callback, update);
        handler.post(update);
    }

    public synchronized void removeLocationUpdates(LocationCallback callback) {
        Runnable update = updates.remove(callback);
        Handler handler = handlers.remove(callback);
        if (update != null && handler != null) {
            handler.removeCallbacks(update);
        }
    }

    private static Location testLocation() {
        Location location = new Location(PROVIDER);
        location.setLatitude(testLatitude);
        location.setLongitude(testLongitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
