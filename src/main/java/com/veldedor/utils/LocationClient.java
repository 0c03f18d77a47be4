/*
 * Wraps the fused location provider: connect reports Play services availability to the
 * LocationListener, startLocationUpdates then sends fixes to it through one shared callback on the
 * main thread, and disconnect stops them. The same LocationRequest drives both the updates and the
 * settings check, so the check asks for exactly what the updates need.
 */
package com.veldedor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The device location through Google Play services' fused location provider: last known location,
 * periodic updates to a LocationListener, and the location settings check.
 */
public class LocationClient {

    private final Context context;
    private final FusedLocationProviderClient fusedClient;
    /**
     * Asks for a fix about every 10 seconds at high accuracy, and accepts them as often as every 5
     * seconds when other apps request location.
     */
    private final LocationRequest locationRequest = LocationRequest.create()
            .setInterval(10000).setFastestInterval(5000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    private LocationListener locationListener;
    /**
     * Only stored here; callers set and read it, and nothing in this class changes it.
     */
    private boolean requestInProgress;
    /**
     * Kept in one final field because removeLocationUpdates stops only the updates registered with
     * this same callback object.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            if (locationListener != null) {
                // A result can hold several fixes; only the newest is passed on.
                locationListener.onLocationChanged(result.getLastLocation());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    /**
     * The fused provider needs no connection of its own: the listener hears onConnected at once
     * when Google Play services can be used, and onConnectionFailed with the reason otherwise.
     */
    public void connect() {
        // Without a listener nothing happens, so set the listener before connecting.
        if (locationListener == null) {
            return;
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            locationListener.onConnected(null);
        } else {
            locationListener.onConnectionFailed(new ConnectionResult(status));
        }
    }

    public void disconnect() {
        // Stops updates but keeps the listener, so a later startLocationUpdates resumes delivery
        // to it.
        fusedClient.removeLocationUpdates(locationCallback);
    }

    public void startLocationUpdates() {
        // Location permission must be granted first, since the provider throws SecurityException
        // otherwise. Delivery runs on the main looper, so the listener may touch views.
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * The listener always hears once: with null when there is no location permission, no known
     * location, or the request fails.
     */
    public void getLastLocation(Context context, final OnSuccessListener<Location> listener) {
        // Either fine or coarse permission is enough; with neither, null is reported at once
        // without asking the provider.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onSuccess(null);
            return;
        }
        fusedClient.getLastLocation().addOnSuccessListener(listener).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.logError("LocationClient", e);
                // A failure is reported as a null location through the same success listener, so
                // callers handle a single path.
                listener.onSuccess(null);
            }
        });
    }

    public void setRequestInProgress(boolean requestInProgress) {
        this.requestInProgress = requestInProgress;
    }

    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /**
     * When the settings can be fixed by the user, the system dialog is shown and its answer comes
     * to the activity's onActivityResult with requestCode; any other failure goes to
     * failureListener.
     */
    public void checkLocationSettings(final Activity activity, final int requestCode,
                                      OnSuccessListener<LocationSettingsResponse> successListener,
                                      final SettingsFailureListener failureListener) {
        // The listeners are bound to the activity and dropped when it stops, so no callback
        // reaches a stopped screen.
        LocationServices.getSettingsClient(activity)
                .checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build())
                .addOnSuccessListener(activity, successListener)
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ResolvableApiException) {
                            try {
                                ((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
                                // The system dialog now owns the outcome, so failureListener is
                                // skipped.
                                return;
                            } catch (IntentSender.SendIntentException sendException) {
                                // If the dialog cannot be launched, control falls through to
                                // failureListener below.
                                AppLogger.logError("LocationClient", sendException);
                            }
                        }
                        failureListener.onSettingsFailure();
                    }
                });
    }

    public interface LocationListener {
        void onLocationChanged(Location location);

        void onConnected(Bundle bundle);

        void onConnectionFailed(ConnectionResult result);

        void onConnectionSuspended(int cause);
    }

    public interface SettingsFailureListener {
        void onSettingsFailure();
    }
}
