package app.login.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Turns a location into the ISO code of its country (the platform's reverse geocoding, off the main
 * thread) and hands it to the callback on the main thread.
 */
public final class LocationUploadTask {

    /** The country found at a location; a failure is a location without a country. */
    public interface LocationCallback {

        void onLocation(String countryCode);

        default void onFailure(String msg) {
            onLocation(null);
        }
    }

    private final Context context;
    private final LocationCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationUploadTask(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @SuppressWarnings("deprecation")
    public void execute(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String countryCode = null;
                String error = "no address";
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        countryCode = addresses.get(0).getCountryCode();
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String found = countryCode;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (found != null) {
                            callback.onLocation(found);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        }, "location-country").start();
    }
}
