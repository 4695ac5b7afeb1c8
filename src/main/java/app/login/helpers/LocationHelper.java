/*
 * Gets a device location and uploads it with LocationUploadTask. start first tries the last known
 * fix from LocationManager. If there is none, it creates a fused location client. Either way, it
 * then reconnects the GoogleApiClient. When the client connects and coarse location permission is
 * granted, the stored fix is uploaded, or else location updates are requested. Each update goes to
 * the listener and, if a callback is set, to an upload. release must come last: it stops the
 * updates and then clears the callback references.
 */
package app.login.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.log.LogHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationHelper {
    public Activity activity;
    public LocationUploadTask.LocationCallback callback;
    /**
     * Set by start. When it is non-null, onConnected uploads it and never requests updates.
     */
    public Location lastLocation;
    public FusedLocationProviderClient locationApi;
    public GoogleApiClient googleApiClient;
    public LocationHelper.LocationListener listener;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.buildClient();
    }

    /**
     * Disconnecting first forces a new connection, so onConnected runs again even if the client
     * was already connected.
     */
    public void refreshClient() {
        if (this.googleApiClient.isConnected()) {
            this.googleApiClient.disconnect();
        }
        this.googleApiClient.connect();
    }

    /**
     * A connection failure shows a toast and reports failure to the upload callback with an empty
     * message.
     */
    public GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {
            LogHelper.info(String.valueOf(32752), "GoogleApiClient onConnectionFailed ->" + result.getErrorCode());
            if (result.getErrorCode() == ConnectionResult.SERVICE_MISSING) {
                Toast.makeText(LocationHelper.this.activity.getApplicationContext(), "Google play service missing", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LocationHelper.this.activity.getApplicationContext(), "Google play service connect failed", Toast.LENGTH_SHORT).show();
            }
            if (LocationHelper.this.callback != null) {
                LocationHelper.this.callback.onFailure("");
            }
        }
    };

    public GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnectionSuspended(int cause) {
            LogHelper.info(String.valueOf(32752), "GoogleApiClient onConnectionSuspended");
        }

        @Override
        public void onConnected(@Nullable Bundle connectionHint) {
            LogHelper.info(String.valueOf(32752), "GoogleApiClient onConnected");
            // Only the coarse permission is checked. Without it, nothing happens after the
            // connection.
            if ((ContextCompat.checkSelfPermission(LocationHelper.this.activity.getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION"))
                    == PackageManager.PERMISSION_GRANTED) {
                if (LocationHelper.this.lastLocation != null) {
                    LocationHelper.this.uploadLocation(LocationHelper.this.lastLocation);
                } else if (LocationHelper.this.locationApi != null) {
                    LocationHelper.this.locationApi.requestLocationUpdates(LocationHelper.this.createLocationRequest(),
                            LocationHelper.this.locationCallback, null);
                }
            }

        }
    };

    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // getLastLocation can be null. The listener then receives null, and if a callback is
            // set the upload is still started with null.
            Location location = result.getLastLocation();
            LogHelper.info(String.valueOf(32752), location == null ? "location is null" : "location info -> " + location.getLatitude() + ":" + location.getLongitude());
            if (LocationHelper.this.listener != null) {
                LocationHelper.this.listener.onLocationChanged(location);
            }
            if (LocationHelper.this.callback != null) {
                LocationHelper.this.uploadLocation(location);
            }
        }
    };

    public final void initLocationApi(Activity activity) {
        this.locationApi = LocationServices.getFusedLocationProviderClient(activity);
    }

    /**
     * Accuracy 2 is Criteria.ACCURACY_COARSE. Combined with low power and cost allowed,
     * getBestProvider picks among enabled providers only. The result is null when no provider
     * matches or it has no fix. A SecurityException is caught, and then null is returned without
     * notifying the listener.
     */
    public Location getBestLocation(Context context) {
        Location result = null;
        try {

            Criteria criteria = new Criteria();
            criteria.setAccuracy(2);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                String provider = locationManager.getBestProvider(criteria, true);
                if (!TextUtils.isEmpty(provider)) {
                    result = locationManager.getLastKnownLocation(provider);
                }
            }

            if (this.listener != null) {
                this.listener.onLocationChanged(result);
            }
            LogHelper.info(String.valueOf(32752), result == null ? "getGpsInfo by provider not worked" : "getBestProvider worked! -> Longitude: " + result.getLongitude() + " & Latitude: " + result.getLatitude());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void removeUpdates() {
        if (locationApi != null) {
            locationApi.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * listener and callback are set before getBestLocation, because that call already notifies the
     * listener.
     */
    public void start(LocationHelper.LocationListener listener, LocationUploadTask.LocationCallback callback) {
        this.listener = listener;
        this.callback = callback;
        this.lastLocation = this.getBestLocation(activity);
        if (this.lastLocation == null) {
            this.initLocationApi(this.activity);
        }
        this.refreshClient();
    }

    public void release() {
        // Must run before locationCallback is cleared, because removeLocationUpdates needs the
        // same callback object that was registered.
        this.removeUpdates();
        if (this.locationCallback != null) {
            this.locationCallback = null;
        }
        if (this.callback != null) {
            this.callback = null;
        }
        if (this.listener != null) {
            this.listener = null;
        }
    }

    /**
     * Each call starts a new task bound to the application context and the current callback.
     */
    public final void uploadLocation(Location location) {
        new LocationUploadTask(activity.getApplicationContext(), callback).execute(location);
    }

    /**
     * True when either the network or the GPS provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Asks for a high-accuracy fix about every 3000 ms, and accepts updates as often as every 1000
     * ms.
     */
    public final LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(3000L);
        request.setFastestInterval(1000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    /**
     * Called from the constructor. Field initialisers run before the constructor body, so both
     * listener fields are already non-null here.
     */
    public final void buildClient() {
        this.googleApiClient = (new GoogleApiClient.Builder(activity))
                .addOnConnectionFailedListener(connectionFailedListener)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(LocationServices.API)
                .build();
    }

    public interface LocationListener {
        void onLocationChanged(Location location);
    }
}
