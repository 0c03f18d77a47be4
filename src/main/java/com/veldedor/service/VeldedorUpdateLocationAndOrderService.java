/*
 * Keeps a provider's position reported to the server while a session is active, as a started
 * Android service. onStartCommand may move the service to the foreground with a notification,
 * builds a Handler and connects the LocationClient if a location permission is granted.
 * onConnected seeds currentLocation from the last known fix, starts live updates and starts a
 * single-thread scheduler that posts a message to the Handler every 15 seconds. Each message
 * checks the session token and the update flag, then sends latitude, longitude and a bearing
 * measured from the previously sent fix through Retrofit, or stops the service. currentLocation
 * and lastLocation are shared by the location callbacks, the handler and the network callback.
 */
package com.veldedor.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.veldedor.BaseActivity;
import com.veldedor.HomeActivity;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.LocationClient;
import com.veldedor.utils.PreferenceHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.grosmiths.provider.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This service fetch the current location and used update update provider location
 */


public class VeldedorUpdateLocationAndOrderService extends Service
        implements LocationClient.LocationListener {


    /**
     * Set once in onCreate; read on each tick for the session token, the update flag and the
     * provider id.
     */
    private PreferenceHelper prefs;
    /**
     * Rebuilt on every start command; the scheduled task reads this field on each run, so it
     * always posts to the newest instance.
     */
    private Handler handler;
    /**
     * Newest fix from live updates or the last-known lookup; it is null until the first fix
     * arrives, and while null nothing is sent.
     */
    private Location currentLocation;
    private ScheduledExecutorService scheduler;
    /**
     * Guards startScheduling and stopScheduling so each acts once per cycle and a second executor
     * is never created.
     */
    private boolean scheduling;
    /**
     * Copy of the last fix sent, used as the origin for the bearing; it is null before the first
     * send, so the first bearing is 0.
     */
    private Location lastLocation;
    private LocationClient locationClient;

    /** The notification shows the language chosen in the app. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(BaseActivity.localized(base));
    }

    /**
     * This method is used to build the notification for the service
     */
    private Notification buildNotification(String appName) {

        // Create Notification Channel
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; the id "channel_01" is repeated on the
        // builder below, so both must change together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("channel_01" ,channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        // Tapping the notification opens HomeActivity with its declared parent activities as the
        // back stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        android.app.PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);


        // The exit action sends this service the stop action, which onStartCommand handles by
        // leaving the foreground and stopping.
        Intent closeIntent = new Intent(this, VeldedorUpdateLocationAndOrderService.class);
        closeIntent.setAction("veldedor.provider.stopforeground");
        android.app.PendingIntent closePendingIntent = android.app.PendingIntent
                .getService(this, 0, closeIntent, android.app.PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(getNotificationIcon()).
                setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        getNotificationIcon()))
                .setContentTitle(appName).setContentText(getResources().getString(R.string
                        .msg_service))
                .setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_01");
        }
        builder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.addAction(
                    R.drawable.ic_cross,
                    getResources().getString(R.string.text_exit).toUpperCase(),
                    closePendingIntent);
        }
        return builder.build();
    }

    /**
     * This method is used to save the last location of provider
     */
    private void saveLastLocation(Location location) {
        // Created once, then overwritten with Location.set, which copies the values, so
        // lastLocation never shares an object with currentLocation.
        if (lastLocation == null)
            lastLocation = new Location("lastLocation");
        lastLocation.set(location);

    }


    /**
     * This method is initialise the handler for the service
     */

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the creating thread, the main thread in
        // onStartCommand, so handleMessage runs there and not on the scheduler thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // remove this service if server token is null or empty.
                if (!TextUtils.isEmpty(prefs.getSessionToken()) && prefs.isLocationUpdateEnabled()) {


                    // With no fix yet or no network the tick is skipped quietly, and the next tick
                    // retries 15 seconds later.
                    if (
                                    currentLocation != null
                                    && DialogUtils.isNetworkAvailable(VeldedorUpdateLocationAndOrderService.this)) {
                        // send http request to update info
                        sendLocationUpdate();
                    }

                } else {
                    // Logged out or updates disabled: the service ends, and onDestroy then
                    // disconnects the client and stops the scheduler.
                    stopForeground(true);
                    stopSelf();
                }
            }
        };
    }


    /**
     * This method is used to initialise the location client
     */
    private void initLocationClient() {
        locationClient = new LocationClient(this);
        locationClient.setLocationListener(this);

    }


    private void sendLocationUpdate() {
        if (currentLocation != null) {
            AppLogger.log("UPDATE_LOCATION", currentLocation.getLatitude() + " " + currentLocation.getLongitude() + " " + currentLocation.getBearing());

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("server_token", prefs.getSessionToken());
                jsonObject.put("provider_id", prefs.getProviderId());
                jsonObject.put("longitude", currentLocation.getLongitude());
                jsonObject.put("latitude", currentLocation.getLatitude());
                // The bearing must be computed before saveLastLocation below replaces
                // lastLocation; in the other order it would measure a fix against itself and give
                // 0.
                jsonObject.put("bearing", calculateBearing(lastLocation, currentLocation));

            } catch (JSONException e) {
                // On a JSON error the partly filled object is still sent.
                AppLogger.logError("LocationAndOrderService", e);
            }

            // Captured because live updates may replace currentLocation before the response
            // arrives.
            final Location sentLocation = currentLocation;
            // lastLocation advances before the reply, so even a failed request moves the bearing
            // origin; onResponse stores the same fix again.
            saveLastLocation(currentLocation);
            // update provider location
            ApiClient.getRetrofit().create(ApiInterface.class).updateProviderLocation(ApiClient
                    .jsonObjectToBody(jsonObject)).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call,
                              Response<ApiResponse> response) {
                    // The sent fix, not a newer one that may have arrived since.
                    saveLastLocation(sentLocation);


                }

                @Override
                public void onFailure(Call<ApiResponse> call,
                              Throwable t) {
                    // Failures are only logged; the next tick sends a fresh request.
                    AppLogger.logError("LocationAndOrderService", t);
                }
            });

        }

    }


    /**
     * A request to connect to Location Services
     */
    private void requestLocationUpdates() {


        // Either coarse or fine permission is enough; with neither, connect is never called,
        // onConnected never fires and scheduling never starts.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationClient.connect();
        }

    }


    /**
     * This method is used to get the notification icon
     *
     * @return icon resource id
     */
    private int getNotificationIcon() {

        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build
                .VERSION_CODES.LOLLIPOP);
        // Lollipop and later get the status-bar icon, earlier versions the launcher icon.
        return useWhiteIcon ? R.mipmap.ic_stat_provider :
                R.mipmap.ic_launcher;

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceHelper.getInstance(this);

        // The client is built once here; connecting happens on each start command.
        initLocationClient();
    }


    @Override
    public void onDestroy() {
        locationClient.disconnect();
        // stopScheduling can block this thread for up to two 60-second waits while the executor
        // terminates.
        stopScheduling();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives when the system recreates the sticky service; it then skips the
        // foreground step and only restarts tracking.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("veldedor.provider.startforeground")) {
                AppLogger.log("LocationAndOrderService", "Received Start Foreground Intent");
                // Notification id 2568 is fixed, so a repeated start action replaces the same
                // notification.
                startForeground(2568,
                        buildNotification(getResources().getString(R.string.app_name)));

            } else if (intent.getAction().equals("veldedor.provider.stopforeground")) {
                AppLogger.log("LocationAndOrderService", "Received Stop Foreground Intent");

                stopForeground(true);
                stopSelf();
                // NOT_STICKY keeps an explicit exit from being undone by a system restart.
                return START_NOT_STICKY;
            }
        }
        // Every start command except the stop action rebuilds the handler and requests a new
        // connection.
        initHandler();

        requestLocationUpdates();
        // START_STICKY lets the system recreate the service after killing it, passing a null
        // intent.
        return START_STICKY;
    }


    /**
     * This method is used to calculate the bearing angle between two provided location
     *
     * @return bearing angle in degree
     */
    public float calculateBearing(Location prevLocation, Location currLocation) {
        // Returns 0 when there is no previous fix, as on the first send.
        if (prevLocation == null || currLocation == null) {
            return 0;
        }

        // bearingTo gives the initial bearing in degrees east of true north, from -180 to 180; a
        // current fix due east of the previous one gives about 90, due west about -90.
        float bearing = prevLocation.bearingTo(currLocation);
        AppLogger.log("BEARING", String.valueOf(bearing));
        return bearing;

    }

    /**
     * This method is used to start location scheduling
     */
    public void startScheduling() {
        // Repeated onConnected calls come through here, and the flag keeps a single executor
        // running.
        if (!scheduling) {

            Runnable locationUpdate = new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread and only posts a message, so all state is read
                    // on the handler's thread.
                    Message message = handler.obtainMessage();
                    handler.sendMessage(message);

                }
            };
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Initial delay 0 makes the first check immediate; after that each run starts 15
            // seconds after the previous one finished, and since a run only posts a message the
            // interval stays about 15 seconds.
            scheduler.scheduleWithFixedDelay(locationUpdate, 0, 15, TimeUnit.SECONDS);
            AppLogger.log("LocationAndOrderService", "Schedule Start");
            scheduling = true;
        }
    }

    // implemented method for each interface
    @Override
    public void onLocationChanged(Location location) {
        // update current location
        currentLocation = location;

    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.log("LocationAndOrderService", "GoogleClientConnected");
        // set current location to last know location
        locationClient.getLastLocation(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The last known location can be null, in which case currentLocation stays null
                // until a live update arrives.
                currentLocation = location;
            }
        });
        locationClient.startLocationUpdates();
        // Scheduling begins only once the client has connected.
        startScheduling();


    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
        // Only logged; without a connection scheduling never starts and the service stays idle.
        AppLogger.log("LocationAndOrderService", "GoogleClientConnectionFailed");


    }

    /**
     * This method is used to terminate scheduling localtion update
     */
    public void stopScheduling() {
        if (scheduling) {
            AppLogger.log("LocationAndOrderService", "Schedule Stop");
            // shutdown stops future runs; awaitTermination waits for a run already in progress.
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    // shutdownNow interrupts a run still in progress after the first wait.
                    scheduler.shutdownNow();
                    // Wait a while for tasks to respond to being cancelled
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                        AppLogger.log("LocationAndOrderService", "Pool did not terminate");

                    }
                }
            } catch (InterruptedException ie) {
                AppLogger.logError("LocationAndOrderService", ie);

                // (Re-)Cancel if current thread also interrupted
                scheduler.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            // Clearing the flag lets a later startScheduling create a new executor.
            scheduling = false;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; the scheduler keeps sending whatever currentLocation last held.
        AppLogger.log("LocationAndOrderService", "GoogleClientConnectionSuspended");
    }
}
