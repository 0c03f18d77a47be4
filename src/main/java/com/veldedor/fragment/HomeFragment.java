/*
 * Drives the provider's home screen: a map that follows the device location with a marker and
 * camera, switches for going online and for accepting jobs, and a count of pending requests.
 * Location flows from LocationClient through fetchCurrentLocation or onLocationChanged into
 * updateUserMarker. The first fix adds the marker, and later fixes are handed to animateMarker,
 * which may turn and pan the camera through animateCamera. The switches call sendOnlineStatus,
 * which posts the requested state and, once the server answers, stores the server's values in
 * preferenceHelper and redraws the switches from them. Map drawing waits for onMapReady, and the
 * fragment's lifecycle calls are forwarded to the MapView.
 */
package com.veldedor.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.BaseActivity;
import com.veldedor.HomeActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.interfaces.LatLngInterpolator;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.LocationClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.grosmiths.provider.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseHomeFragment implements BaseActivity.OnDeliveryRefreshListener,
        LocationClient.LocationListener, OnMapReadyCallback {

    public CustomFontTextView availableDeliversText, offlineView;
    private ImageView targetLocationView;
    private SwitchCompat acceptJobSwitch;
    private SwitchCompat goOfflineSwitch;
    private CustomFontTextView onlineStatusText;
    private LinearLayout availableDeliveryLayout, notApprovedLayout;
    private MapView mapView;
    /**
     * Most recent fix as a map coordinate, written by fetchCurrentLocation and onLocationChanged
     * and passed to updateUserMarker.
     */
    private LatLng currentLatLng;
    private GoogleMap googleMap;
    /**
     * Added once by updateUserMarker on the first fix that arrives after the map is ready; after
     * that it is only moved.
     */
    private Marker userMarker;
    private Location lastLocation;
    /**
     * True when no camera animation is running. animateCamera clears it when it starts one, and
     * its callback sets it again on finish or cancel, so at most one camera animation runs at a
     * time.
     */
    private boolean cameraMoving = true;
    /**
     * Built in onActivityCreated; onStart and onStop use it, and in the fragment lifecycle they
     * run after that.
     */
    public LocationClient locationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mapView = rootView.findViewById(R.id.homeMapView);
        targetLocationView = rootView.findViewById(R.id.ivTargetLocation);
        availableDeliversText = rootView.findViewById(R.id.tvAvailableDelivers);
        acceptJobSwitch = rootView.findViewById(R.id.switchAcceptJob);
        goOfflineSwitch = rootView.findViewById(R.id.switchGoOffline);
        onlineStatusText = rootView.findViewById(R.id.tvOnlineStatus);
        availableDeliveryLayout = rootView.findViewById(R.id.llAvailableDelivery);
        offlineView = rootView.findViewById(R.id.tvOfflineView);
        notApprovedLayout = rootView.findViewById(R.id.llNotApproved);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        locationHelper = new LocationClient(activity);
        // Registers this fragment for location callbacks such as onLocationChanged.
        locationHelper.setLocationListener(this);
        activity.setToolbarTitle(getString(R.string.app_name));
        // MapView needs its host's lifecycle calls forwarded, starting with onCreate and the saved
        // state; onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);
        // The map arrives later in onMapReady. Until then googleMap is null and updateUserMarker
        // returns early.
        mapView.getMapAsync(this);
        goOfflineSwitch.setOnClickListener(this);
        acceptJobSwitch.setOnClickListener(this);
        targetLocationView.setOnClickListener(this);
        availableDeliveryLayout.setOnClickListener(this);
        // Sets the switches and banners from the stored approval and online state before any
        // server call.
        refreshAvailability();

    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.log("HOME_FRAGMENT", "GoogleClientSuspended");
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.log("HOME_FRAGMENT", "GoogleClientConnected");
        locationHelper.startLocationUpdates();
        fetchCurrentLocation();
        updateHomeState();
    }

    /**
     * Returns degrees from start to end in the range 0 to 360, picking the quadrant from the signs
     * of the latitude and longitude differences. Example: start (0,0), end (1,1) gives atan(1) = 45.
     * Start (1,0), end (0,1) gives 90 - 45 + 90 = 135. Equal points give 0/0, so the result is NaN,
     * which the caller replaces with 0. The value -1 is returned only when a comparison fails, as
     * with NaN coordinates.
     */
    private float bearingBetween(LatLng start, LatLng end) {
        float bearing = -1;
        double xDiff = Math.abs(start.latitude - end.latitude);
        double yDiff = Math.abs(start.longitude - end.longitude);
        if (start.latitude < end.latitude && start.longitude < end.longitude) {
            bearing = (float) (Math.toDegrees(Math.atan(yDiff / xDiff)));
        } else if (start.latitude >= end.latitude && start.longitude < end.longitude) {
            bearing = (float) ((90 - (Math.toDegrees(Math.atan(yDiff / xDiff)))) + 90);
        } else if (start.latitude >= end.latitude && start.longitude >= end.longitude) {
            bearing = (float) (Math.toDegrees(Math.atan(yDiff / xDiff)) + 180);
        } else if (start.latitude < end.latitude && start.longitude >= end.longitude) {
            bearing = (float) ((90 - (Math.toDegrees(Math.atan(yDiff / xDiff)))) + 270);
        }
        return bearing;
    }

    /**
     * Turns the camera to the given bearing and centres it on position at zoom 17 over 3000 ms. A
     * call made while an earlier animation is still running is dropped, not queued.
     */
    private void animateCamera(final float rotation, LatLng position) {
        if (cameraMoving) {
            cameraMoving = false;
            // Building from the current camera keeps its tilt; only bearing, target and zoom are
            // replaced.
            CameraPosition cameraPosition = CameraPosition.builder(googleMap.getCameraPosition())
                    .bearing(rotation).target(position).zoom(17).build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, new GoogleMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    cameraMoving = true;
                    AppLogger.log("CAMERA", "FINISH");
                }

                @Override
                public void onCancel() {
                    cameraMoving = true;
                    AppLogger.log("CAMERA", "cancelling camera");
                }
            });
        }
    }

    /**
     * The result is in metres, as returned by Location.distanceTo.
     */
    private float distanceBetween(LatLng latLngA, LatLng latLngB) {
        Location locationA = new Location("start");
        Location locationB = new Location("end");
        locationB.setLatitude(latLngB.latitude);
        locationB.setLongitude(latLngB.longitude);
        locationA.setLatitude(latLngA.latitude);
        locationA.setLongitude(latLngA.longitude);
        return locationA.distanceTo(locationB);
    }


    /**
     * Slides the marker from its current position to newPosition over 3000 ms, placing one
     * interpolated point per animation frame; a null marker is ignored.
     */
    private void animateMarker(final Marker marker, LatLng newPosition, final LatLngInterpolator latLngInterpolator) {
        if (marker != null) {
            // Start and end are captured once, so every frame interpolates between the same two
            // points even as the marker moves.
            LatLng startPos = marker.getPosition();
            LatLng endPos = new LatLng(newPosition.latitude, newPosition.longitude);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(3000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        // The time interpolator is linear, so a fraction of 0.25 is the frame at
                        // about 750 ms of the 3000.
                        LatLng position = latLngInterpolator.interpolate(animatedFraction, startPos, endPos);
                        marker.setPosition(position);
                        marker.setAnchor(0.5f, 0.5f);

                        // Bearing and distance are taken from the fixed start and end, so they are
                        // the same on every frame. Equal points give NaN, which becomes 0, a
                        // camera facing north.
                        Float bearingFloat = bearingBetween(startPos, new LatLng(newPosition.latitude, newPosition.longitude));
                        if (Float.isNaN(bearingFloat)) {
                            bearingFloat = 0f;
                        }
                        Float distanceTo = distanceBetween(startPos, newPosition);
                        // Moves of 5 metres or less slide only the marker; larger ones also turn
                        // and pan the camera. Example: a 3 m move leaves the camera still, while a
                        // 40 m move starts a camera animation on the first frame that finds none
                        // running.
                        if (distanceTo > 5) {

                            animateCamera(bearingFloat, position);
                        }
                    } catch (Exception ex) {
                        // errors during a single animation frame are ignored
                    }
                }

            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimator.start();
        }
    }


    /**
     * Does nothing before onMapReady. The first call adds the marker with the vehicle pin, and
     * later calls animate it to the new point.
     */
    private void updateUserMarker(LatLng location) {
        if (googleMap == null) return;

        if (userMarker == null) {
            userMarker = googleMap.addMarker(new MarkerOptions().position(location)
                    .title(activity.getResources().getString(R.string.text_my_location)));
            // Centring the anchor puts the middle of the pin on the coordinate, the same anchor
            // that each animation frame sets.
            userMarker.setAnchor(0.5f, 0.5f);
            activity.helper.loadVehiclePin(activity, userMarker);
        } else {
            animateMarker(userMarker, location, new LatLngInterpolator.Linear());
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.log("HOME_FRAGMENT", "GoogleClientConnected");
    }

    /**
     * Asks LocationClient for the last known location. When both that location and the map are
     * present, it jumps the camera there without animation and places or moves the marker. The
     * request-in-progress flag set by the target button is cleared in this callback whether or not
     * a location came back.
     */
    public void fetchCurrentLocation() {
        locationHelper.getLastLocation(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                lastLocation = location;
                if (lastLocation != null && googleMap != null) {
                    //place marker at current position
                    currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(currentLatLng).zoom(17).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // cameraMoving is false only while updateUserMarker runs, so any animateCamera
                    // call made inside that call is skipped once moveCamera has already placed the
                    // camera.
                    cameraMoving = false;
                    updateUserMarker(currentLatLng);
                    cameraMoving = true;
                }
                locationHelper.setRequestInProgress(false);
            }
        });
    }


    @Override
    public void onLocationChanged(Location location) {
        AppLogger.log("HOME_FRAGMENT", "GoogleClientLocationChanged");
        lastLocation = location;
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        updateUserMarker(currentLatLng);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start either asks for permission or connects, which pairs with the disconnect in
        // onStop.
        requestLocationPermission();

    }

    @Override
    public void onStop() {
        super.onStop();
        locationHelper.disconnect();
    }

    private void requestLocationPermission() {
        // Permission is requested only when both coarse and fine location are denied; if either is
        // granted, the client connects at once. The result of a request goes to the activity with
        // request code 2.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 2 is the request code of the location permission request
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            locationHelper.connect();
        }
    }

    /**
     * Map-drawing methods read this field, so they draw nothing until this callback has run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The built-in my-location button is off; the target-location view handles recentring
        // instead.
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    /**
     * An unapproved provider gets the not-approved banner, both switches disabled, an unclickable
     * delivery row, and is stored as offline. An approved provider gets the switches redrawn from
     * the stored state.
     */
    public void refreshAvailability() {
        if (activity.preferenceHelper.isApproved()) {
            notApprovedLayout.setVisibility(View.GONE);
            updateOnlineUi(activity.preferenceHelper.isOnline());
            availableDeliveryLayout.setClickable(true);
        } else {
            notApprovedLayout.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
            goOfflineSwitch.setEnabled(false);
            acceptJobSwitch.setEnabled(false);
            availableDeliveryLayout.setClickable(false);
            // Storing offline means later reads of isOnline, as in updateHomeState, treat an
            // unapproved provider as offline.
            activity.preferenceHelper.setOnline(false);
        }
    }

    /**
     * Redraws the controls from a boolean rather than from the switch's own toggled state, so
     * callers use it to undo a tap the server did not confirm. The online switch stays enabled in
     * both states. The job switch is usable only when online, but its checked state always mirrors
     * the stored isActiveForJob.
     */
    private void updateOnlineUi(boolean isOnline) {
        if (isOnline) {
            goOfflineSwitch.setEnabled(true);
            goOfflineSwitch.setChecked(true);
            onlineStatusText.setText(activity.getResources().getString(R.string.text_go_offline));
            acceptJobSwitch.setEnabled(true);
            offlineView.setVisibility(View.GONE);
        } else {
            goOfflineSwitch.setEnabled(true);
            goOfflineSwitch.setChecked(false);
            onlineStatusText.setText(activity.getResources().getString(R.string.text_go_online));
            acceptJobSwitch.setEnabled(false);
            offlineView.setVisibility(View.VISIBLE);
        }
        acceptJobSwitch.setChecked(activity.preferenceHelper.isActiveForJob());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // MapView keeps its state in outState, and mapView.onCreate reads it back during
        // onActivityCreated.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDeliveryRefresh() {
        activity.refreshDeliveries();
        fetchRequestCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Registration here is paired with onPause(), which sets the listener back to null.
        activity.setOnDeliveryRefreshListener(this);
        // Refreshes the pending-request count on every resume.
        fetchRequestCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTargetLocation:
                // The in-progress flag drops repeated taps until the callback in
                // fetchCurrentLocation clears it.
                if (!locationHelper.isRequestInProgress()) {
                    locationHelper.setRequestInProgress(true);
                    // 32 is the request code of the location settings check
                    locationHelper.checkLocationSettings(activity, 32,
                            new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    fetchCurrentLocation();
                                }
                            }, new LocationClient.SettingsFailureListener() {
                                @Override
                                public void onSettingsFailure() {
                                    fetchCurrentLocation();
                                }
                            });
                }
                break;

            case R.id.switchAcceptJob:
                toggleAcceptJob();
                break;

            case R.id.switchGoOffline:
                toggleOnlineStatus();
                break;

            case R.id.llAvailableDelivery:
                openAvailableDeliveries();
                break;
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        // Unregistering stops the activity from calling onDeliveryRefresh while the fragment is
        // paused.
        activity.setOnDeliveryRefreshListener(null);
        super.onPause();
    }

    /**
     * Sends the opposite of the stored online flag and always sends false for job acceptance, so
     * both going online and going offline request that jobs not be accepted.
     */
    private void toggleOnlineStatus() {
        sendOnlineStatus(!activity.preferenceHelper.isOnline(), false);
    }

    /**
     * Keeps the stored online flag and flips only the job flag. Example: online true and active
     * false sends is_online true and is_active_for_job true.
     */
    private void toggleAcceptJob() {
        sendOnlineStatus(activity.preferenceHelper.isOnline(), !activity.preferenceHelper.isActiveForJob());
    }

    private void openAvailableDeliveries() {
        startActivity(new Intent(activity, AvailableDeliveryActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Posts the provider id, session token and requested flags. Preferences change only after a
     * successful reply and take the server's values, not the requested ones. A JSON error is only
     * logged, and the call still goes out with the fields already put.
     */
    private void sendOnlineStatus(boolean isOnline, boolean isJobAccepted) {
        DialogUtils.showProgressDialog(activity, false);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("provider_id", activity.preferenceHelper.getProviderId());
            parameters.put("server_token", activity.preferenceHelper.getSessionToken());
            parameters.put("is_online", isOnline);
            parameters.put("is_active_for_job", isJobAccepted);
        } catch (JSONException e) {
            AppLogger.logError("HOME_FRAGMENT", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ApiResponse> changeStatusCall = apiInterface.changeProviderOnlineStatus(ApiClient.jsonObjectToBody(parameters));
        changeStatusCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (activity.helper.checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        activity.preferenceHelper.setOnline(response.body().isOnline());
                        activity.preferenceHelper.setActiveForJob(response.body().isActiveForJob());
                        updateOnlineUi(activity.preferenceHelper.isOnline());
                        // Tells the activity whether the provider is now online or offline.
                        updateHomeState();
                    } else {
                        // The switch toggled itself on the tap, so after a refused change the
                        // controls are redrawn from the unchanged stored state.
                        updateOnlineUi(activity.preferenceHelper.isOnline());
                        DialogUtils.showMessage(response.body().getMessage(), activity);
                    }
                    DialogUtils.hideProgressDialog();
                } else {
                    updateOnlineUi(activity.preferenceHelper.isOnline());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                AppLogger.logError("HOME_FRAGMENT", t);
                DialogUtils.hideProgressDialog();
                // A network failure also reverts the switches to the stored state.
                updateOnlineUi(activity.preferenceHelper.isOnline());
                DialogUtils.showNetworkErrorToast(activity);
            }
        });
    }

    private void updateHomeState() {

        if (activity.preferenceHelper.isOnline()) {
            activity.onProviderOnline();
        } else {
            activity.onProviderOffline();
        }
    }

    /**
     * Fetches the pending-request count, stores it in the activity's requestCounter and shows the
     * stored value in availableDeliversText. A network failure is only logged and leaves the text
     * as it was.
     */
    private void fetchRequestCount() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("provider_id", activity.preferenceHelper.getProviderId());
            parameters.put("server_token", activity.preferenceHelper.getSessionToken());
        } catch (JSONException e) {
            AppLogger.logError("HOME_FRAGMENT", e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ApiResponse> requestPendingCall = apiInterface.getRequestCount(ApiClient.jsonObjectToBody(parameters));
        requestPendingCall.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (activity.helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        activity.requestCounter.setCount(response.body().getRequestCount());
                        availableDeliversText.setText(String.valueOf(activity.requestCounter.getCount()));
                    } else {
                        DialogUtils.showMessage(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                AppLogger.logError(HomeActivity.class.getName(), t);
            }
        });
    }
}
