package com.veldedor;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.grosmiths.provider.R;
import com.veldedor.fragment.HomeFragment;
import com.veldedor.service.VeldedorUpdateLocationAndOrderService;
import com.veldedor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and the location service.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    static final String ORDERS = "'orders':["
            + "{'id':'o1','provider_id':'','delivery_items':[{'delivery_status':9}]},"
            + "{'id':'o2','provider_id':'','delivery_items':[{'delivery_status':9}]},"
            + "{'id':'o3','provider_id':'p1','delivery_items':[{'delivery_status':11}]}]";

    static JsonObject signIn(boolean approved, boolean online) {
        StubServer server = TestServer.start("{'providers':[{'id':'p1','server_token':'t1','is_approved':" + approved
                + ",'is_online':" + online + "}]," + ORDERS + "}");
        PreferenceHelper preferences = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        preferences.putProviderId("p1");
        preferences.putServerToken("t1");
        preferences.putApproved(approved);
        preferences.setOnline(online);
        return server.find("providers", "id", "p1");
    }

    static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static HomeFragment home(HomeActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    @Test
    public void goingOnlineStartsTheServiceAndGoingOfflineStopsIt() {
        JsonObject provider = signIn(true, false);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvOfflineView).getVisibility());
        assertFalse(activity.findViewById(R.id.switchAcceptJob).isEnabled());

        activity.findViewById(R.id.switchGoOffline).performClick();
        TestServer.await(() -> activity.preferenceHelper.isOnline());
        assertTrue(provider.get("is_online").getAsBoolean());
        assertEquals(activity.getString(R.string.text_go_offline), text(activity, R.id.tvOnlineStatus));
        assertEquals(View.GONE, activity.findViewById(R.id.tvOfflineView).getVisibility());
        assertEquals("veldedor.provider.startforeground", shadowOf(activity).getNextStartedService().getAction());

        activity.findViewById(R.id.switchGoOffline).performClick();
        TestServer.await(() -> !activity.preferenceHelper.isOnline());
        assertFalse(provider.get("is_online").getAsBoolean());
        assertEquals("veldedor.provider.stopforeground", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void anUnapprovedProviderSeesTheBannerAndCannotSwitch() {
        signIn(false, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNotApproved).getVisibility());
        assertFalse(activity.findViewById(R.id.switchGoOffline).isEnabled());
        assertFalse(activity.preferenceHelper.isOnline());
    }

    @Test
    public void theCountOfNewRequestsShowsAndOpensTheDeliveries() {
        signIn(true, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.await(() -> "2".equals(text(activity, R.id.tvAvailableDelivers)));
        activity.findViewById(R.id.llAvailableDelivery).performClick();
        assertEquals(AvailableDeliveryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLocationSettingsAnswerFreesTheRecentreButton() {
        signIn(true, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = home(activity);
        // Before the map is ready a location moves nothing, and nothing fails.
        home.onLocationChanged(new Location("gps"));
        activity.findViewById(R.id.ivTargetLocation).performClick();
        assertTrue(home.locationHelper.isRequestInProgress());
        activity.onActivityResult(32, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(home.locationHelper.isRequestInProgress());
    }

    static ServiceController<VeldedorUpdateLocationAndOrderService> startService() {
        return Robolectric.buildService(VeldedorUpdateLocationAndOrderService.class,
                new Intent().setAction("veldedor.provider.startforeground")).create().startCommand(0, 1);
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void theServiceSendsTheLastLocationItWasGiven() {
        JsonObject provider = signIn(true, true);
        ServiceController<VeldedorUpdateLocationAndOrderService> controller = startService();
        VeldedorUpdateLocationAndOrderService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // As LocationClient does once Play services answer, then a fix arrives.
        service.onConnected(null);
        service.onLocationChanged(location(1.5, 2.5));
        TestServer.await(() -> provider.has("latitude"));
        assertEquals(1.5, provider.get("latitude").getAsDouble(), 0);
        assertEquals(2.5, provider.get("longitude").getAsDouble(), 0);

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(
                new Intent().setAction("veldedor.provider.stopforeground"), 0, 2));
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void withLocationUpdatesSwitchedOffTheServiceStopsWithoutSending() {
        JsonObject provider = signIn(true, true);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putLocationUpdateEnabled(false);
        ServiceController<VeldedorUpdateLocationAndOrderService> controller = startService();
        VeldedorUpdateLocationAndOrderService service = controller.get();
        service.onConnected(null);
        service.onLocationChanged(location(1.5, 2.5));
        TestServer.await(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(provider.has("latitude"));
        controller.destroy();
    }
}
