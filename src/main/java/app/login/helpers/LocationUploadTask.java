/*
 * Each execute call starts its own thread, which sends the location's latitude and longitude in an
 * upload request and then posts the outcome to the main looper. A non-empty country code goes to
 * onLocation. A missing or empty code, or any exception, goes to onFailure instead.
 */
package app.login.helpers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tellaza.login.component.api.UploadLocation;

import app.cynovik.ApiClient;

/**
 * Uploads a location to the cloud (off the main thread) and hands the country the cloud places it
 * in (ISO code) to the callback on the main thread.
 */
public final class LocationUploadTask {

    /** The country found at a location; a failure is a location without a country. */
    public interface LocationCallback {

        void onLocation(String countryCode);

        /**
         * Implementations that do not override this receive a failure as onLocation(null).
         */
        default void onFailure(String msg) {
            onLocation(null);
        }
    }

    /**
     * Timeout value passed with each upload request.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final LocationCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationUploadTask(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String countryCode = null;
                // Stays empty when the request succeeds but returns no country, so onFailure then
                // receives an empty message.
                String error = "";
                try {
                    UploadLocation upload = new UploadLocation();
                    // A null location throws inside this try, so it also ends in onFailure with
                    // the exception's text.
                    upload.data.latitude = location.getLatitude();
                    upload.data.longitude = location.getLongitude();
                    UploadLocation.Response response =
                            (UploadLocation.Response) ApiClient.getInstance().request(upload, TIMEOUT);
                    // A response without data counts as no country.
                    countryCode = response.data == null ? null : response.data.countryCode;
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                // Copied into final locals so the main-thread Runnable can read them.
                final String found = countryCode;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is checked only on the main thread, so with a null callback
                        // the upload still runs and its result is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (found != null && !found.isEmpty()) {
                            callback.onLocation(found);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        }, "location-upload").start();
    }
}
