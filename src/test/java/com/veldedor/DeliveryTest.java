/*
 * Drives the provider app's home, delivery-list, order, invoice and rating screens and its
 * location service under Robolectric, each against a stub server seeded with one provider p1 and
 * four orders. signIn seeds the server and writes the matching id, token, approval and online
 * flags into preferences, so each screen starts as an already signed-in p1; it must run before any
 * activity is built. Tests keep the live JSON records the server returns and read them after a tap
 * to see what the app sent, or edit them before a refresh to change what the app receives.
 * TestServer.await bridges the asynchronous calls between steps.
 */
package com.veldedor;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.grosmiths.provider.R;
import com.veldedor.fragment.HomeFragment;
import com.veldedor.models.datamodels.DeliveryItem;
import com.veldedor.service.VeldedorUpdateLocationAndOrderService;
import com.veldedor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The delivery flow: the home screen, the location service, the delivery lists, the order screen,
 * the invoice and the rating.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * Builds one order record as single-quoted JSON, which the lenient JsonParser also accepts.
     * The id feeds three fields: order("2", ...) yields id o2, request_id r2 and order_number 102.
     * An empty provider leaves the order unassigned. A non-empty extra must start with a comma
     * because it is appended after the last fixed field.
     */
    static String order(String id, String provider, int status, String store, String extra) {
        return "{'id':'o" + id + "','request_id':'r" + id + "','provider_id':'" + provider + "','delivery_status':" + status
                + ",'order_number':10" + id + ",'user_first_name':'Dev','user_last_name':'Shah','store_name':'" + store
                + "','pickup_addresses':[{'address':'5 Market St'}],'destination_addresses':[{'address':'9 Elm Rd'}]" + extra + "}";
    }

    /**
     * Four orders with fixed roles that the tests count on. o1 is unassigned with status 9, is the
     * only pending one and carries the category tree for the order screen. o2, o3 and o4 belong to
     * p1 and make up the three active rows, in that order. o3 holds the cash invoice figures, and
     * o4 has an empty store and a status that opens no screen.
     */
    static final String ORDERS = "'orders':["
            + order("1", "", 9, "Corner Deli", ",'categories':[{'title':'Sandwiches','products':[{'name':'Club sandwich',"
            + "'specifications':[{'title':'Size','items':[{'name':'Large','price':1.5}]}]}]}]") + ","
            + order("2", "p1", 13, "Green Grocer", "") + ","
            + order("3", "p1", 25, "Corner Deli", ",'is_payment_mode_cash':true,'total':18.5,'total_time':25,"
            + "'total_distance':4.2,'cash_payment':18.5,'total_base_price':5,'base_price':5,'provider_profit':6.4") + ","
            + order("4", "p1", 23, "", "") + "]";

    static StubServer signIn(boolean approved, boolean online) {
        // The approved and online flags go into both the server's p1 record and the preferences,
        // so the app's stored state and the server agree at start; online also sets
        // is_active_for_job.
        StubServer server = TestServer.start("{'providers':[{'id':'p1','server_token':'t1','wallet_currency_code':'$','is_approved':" + approved
                + ",'is_online':" + online + ",'is_active_for_job':" + online + "}]," + ORDERS + "}");
        PreferenceHelper preferences = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        preferences.putProviderId("p1");
        preferences.putServerToken("t1");
        preferences.putApproved(approved);
        preferences.setOnline(online);
        return server;
    }

    static JsonObject provider(boolean approved, boolean online) {
        // Returns the server's own p1 record, so later reads show the fields the app changed
        // through its calls.
        return signIn(approved, online).find("providers", "id", "p1");
    }

    static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static HomeFragment home(HomeActivity activity) {
        // Gives null if the home container holds no fragment; every test calls it only after
        // setup() has run.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    @Test
    public void goingOnlineStartsTheServiceAndGoingOfflineStopsIt() {
        // Approved but offline: the offline banner shows, and the accept-job switch stays disabled
        // until the provider goes online.
        JsonObject provider = provider(true, false);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvOfflineView).getVisibility());
        assertFalse(activity.findViewById(R.id.switchAcceptJob).isEnabled());

        activity.findViewById(R.id.switchGoOffline).performClick();
        // The switch waits for the server's reply, so the test waits for the preference to flip
        // instead of checking right after the click.
        TestServer.await(() -> activity.preferenceHelper.isOnline());
        assertTrue(provider.get("is_online").getAsBoolean());
        assertEquals(activity.getString(R.string.text_go_offline), text(activity, R.id.tvOnlineStatus));
        assertEquals(View.GONE, activity.findViewById(R.id.tvOfflineView).getVisibility());
        // getNextStartedService consumes the intent it returns, so the call at the offline step
        // sees the stop intent rather than this one again.
        assertEquals("veldedor.provider.startforeground", shadowOf(activity).getNextStartedService().getAction());

        activity.findViewById(R.id.switchGoOffline).performClick();
        TestServer.await(() -> !activity.preferenceHelper.isOnline());
        assertFalse(provider.get("is_online").getAsBoolean());
        assertEquals("veldedor.provider.stopforeground", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void anUnapprovedProviderSeesTheBannerAndCannotSwitch() {
        // Stored as online but not approved; the last assertion shows that the app drops the
        // online flag instead of keeping the stored one.
        signIn(false, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNotApproved).getVisibility());
        assertFalse(activity.findViewById(R.id.switchGoOffline).isEnabled());
        assertFalse(activity.preferenceHelper.isOnline());
    }

    @Test
    public void theCountOfNewRequestsShowsKeepsUpAndOpensTheDeliveries() {
        StubServer server = signIn(true, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the first count, which is "1" because o1 is the only pending order.
        TestServer.await(() -> "1".equals(text(activity, R.id.tvAvailableDelivers)));
        // Adding a fifth pending order to the live server list changes what the next fetch
        // returns, with nothing restarted.
        server.list("orders").add(new JsonParser().parse(order("5", "", 9, "", "")));
        // Advancing the main looper clock by 15 seconds runs any refresh scheduled within that
        // time, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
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
        // Tapping the recentre button starts a location-settings request and marks it in progress.
        assertTrue(home.locationHelper.isRequestInProgress());
        // A cancelled result under the request code 32, delivered to the activity, must reach the
        // fragment's location helper for the in-progress flag to clear.
        activity.onActivityResult(32, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(home.locationHelper.isRequestInProgress());
    }

    static ServiceController<VeldedorUpdateLocationAndOrderService> startService() {
        // Starts the service with the start action that HomeActivity sends when going online, then
        // delivers it as start id 1 with no flags. create() runs before startCommand so that
        // onCreate has run first.
        return Robolectric.buildService(VeldedorUpdateLocationAndOrderService.class,
                new Intent().setAction("veldedor.provider.startforeground")).create().startCommand(0, 1);
    }

    static Location location(double latitude, double longitude) {
        // "gps" is only the provider name; the fix carries the two coordinates and no time or
        // accuracy.
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void theServiceSendsTheLastLocationItWasGiven() {
        JsonObject provider = provider(true, true);
        ServiceController<VeldedorUpdateLocationAndOrderService> controller = startService();
        VeldedorUpdateLocationAndOrderService service = controller.get();
        // The start action puts the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // As LocationClient does once Play services answer, then a fix arrives.
        service.onConnected(null);
        service.onLocationChanged(location(1.5, 2.5));
        // The record gains latitude only when the update arrives, so the test waits on that field
        // rather than on time.
        TestServer.await(() -> provider.has("latitude"));
        assertEquals(1.5, provider.get("latitude").getAsDouble(), 0);
        assertEquals(2.5, provider.get("longitude").getAsDouble(), 0);

        // A stop action sent to the running service as start id 2 is answered with
        // START_NOT_STICKY and stopSelf, so the system would not restart it.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(
                new Intent().setAction("veldedor.provider.stopforeground"), 0, 2));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Runs onDestroy, ending the service lifecycle this test started.
        controller.destroy();
    }

    @Test
    public void withLocationUpdatesSwitchedOffTheServiceStopsWithoutSending() {
        JsonObject provider = provider(true, true);
        // Written before the service is created, so updates are already switched off when the
        // first fix arrives.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putLocationUpdateEnabled(false);
        ServiceController<VeldedorUpdateLocationAndOrderService> controller = startService();
        VeldedorUpdateLocationAndOrderService service = controller.get();
        service.onConnected(null);
        service.onLocationChanged(location(1.5, 2.5));
        // The service ends itself instead of sending; the test waits for that, then checks that
        // the record still has no latitude.
        TestServer.await(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(provider.has("latitude"));
        controller.destroy();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string. Visibility is
     * not checked, so hidden views match too. It returns at the first match, and a leaf that is
     * not a TextView gives false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String tab(AvailableDeliveryActivity activity, int tab) {
        // The tab titles carry the list sizes, so a title ends in "(3)" once the three active
        // orders are loaded.
        return ((TabLayout) activity.findViewById(R.id.tabDelivery)).getTabAt(tab).getText().toString();
    }

    static Intent tap(AvailableDeliveryActivity activity, int list, int row) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Idling the main looper first lets the RecyclerView lay out its rows; without it
        // getChildAt could return null.
        shadowOf(Looper.getMainLooper()).idle();
        // row counts among the children currently laid out, not adapter positions, so the wanted
        // row must be on screen.
        View child = recyclerView.getChildAt(row);
        // Touching 5px inside the row's top-left corner hits that row whatever its height.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN at 0 ms and UP at 10 ms, far below the long-press timeout, so the list reads a tap.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Gives null when the tap opened no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    static AvailableDeliveryActivity deliveries() {
        AvailableDeliveryActivity activity = Robolectric.buildActivity(AvailableDeliveryActivity.class).setup().get();
        // Both lists fill asynchronously; the counts "(1)" pending and "(3)" active mean that all
        // four orders have arrived.
        TestServer.await(() -> tab(activity, 0).endsWith("(1)") && tab(activity, 1).endsWith("(3)"));
        return activity;
    }

    /**
     * The taller h900dp screen lets all three active rows be laid out at once, which tap needs in
     * order to reach row 2.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void bothListsLoadAndATappedOrderOpensTheScreenOfItsStatus() {
        signIn(true, true);
        AvailableDeliveryActivity activity = deliveries();
        assertTrue(shows(activity.findViewById(R.id.rcvPendingDelivery), "Dev Shah"));
        // A pending row passes the order's id, o1, as order_id.
        assertEquals("o1", tap(activity, R.id.rcvPendingDelivery, 0).getStringExtra("order_id"));

        Intent running = tap(activity, R.id.rcvActiveDelivery, 0);
        assertEquals(HistoryDetailActivity.class.getName(), running.getComponent().getClassName());
        // A running order passes its request id r2 under the same order_id key, unlike the pending
        // row.
        assertEquals("r2", running.getStringExtra("order_id"));
        Intent delivered = tap(activity, R.id.rcvActiveDelivery, 1);
        assertEquals(CompleteOrderActivity.class.getName(), delivered.getComponent().getClassName());
        // A delivered order opens the completion screen with its request id inside the "BUNDLE"
        // extra.
        assertEquals("r3", delivered.getBundleExtra("BUNDLE").getString("request_id"));
        // o4, with status 23, opens nothing and only shows its status in a toast.
        assertEquals(null, tap(activity, R.id.rcvActiveDelivery, 2));
        assertEquals(activity.getString(R.string.text_delivery_status) + " 23", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWhoseDateDoesNotParseStillShowsItsOrder() {
        StubServer server = signIn(true, true);
        // "soon" cannot be parsed as a date, yet the rows must still show the customer and the
        // store.
        server.find("orders", "id", "o1").addProperty("schedule_date", "soon");
        server.find("orders", "id", "o2").addProperty("schedule_date", "soon");
        AvailableDeliveryActivity activity = deliveries();
        // Idling lets both RecyclerViews bind their rows before the search.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.findViewById(R.id.rcvPendingDelivery), "Dev Shah"));
        assertTrue(shows(activity.findViewById(R.id.rcvActiveDelivery), "Green Grocer"));
    }

    @Test
    public void rebuiltListViewsShowTheOrdersAgain() {
        signIn(true, true);
        AvailableDeliveryActivity activity = deliveries();
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (Fragment page : fragments.getFragments()) {
            // Detaching and then reattaching each page with commitNow destroys and recreates its
            // view at once, so the lists start over.
            fragments.beginTransaction().detach(page).commitNow();
            fragments.beginTransaction().attach(page).commitNow();
        }
        // This broadcast action makes the screen fetch again, which must fill the new views.
        activity.sendBroadcast(new Intent("veldedor.provider.ORDER_STATUS"));
        TestServer.await(() -> shows(activity.findViewById(R.id.rcvPendingDelivery), "Dev Shah")
                && shows(activity.findViewById(R.id.rcvActiveDelivery), "Green Grocer"));
    }

    @Test
    public void theListsReloadOnTicksOnOrderStatusBroadcastsAndOnReturn() {
        StubServer server = signIn(true, true);
        ActivityController<AvailableDeliveryActivity> controller = Robolectric.buildActivity(AvailableDeliveryActivity.class).setup();
        AvailableDeliveryActivity activity = controller.get();
        TestServer.await(() -> tab(activity, 0).endsWith("(1)") && tab(activity, 1).endsWith("(3)"));
        server.list("orders").add(new JsonParser().parse(order("5", "", 9, "", "")));
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        // A timed refresh picks up the new order o5, so the pending count goes to (2).
        TestServer.await(() -> tab(activity, 0).endsWith("(2)"));

        // Marking o3's invoice as shown takes o3 out of the active list, so the reload after the
        // broadcast drops the active count from 3 to 2.
        server.find("orders", "id", "o3").addProperty("is_provider_show_invoice", true);
        activity.sendBroadcast(new Intent("veldedor.provider.ORDER_STATUS"));
        TestServer.await(() -> tab(activity, 1).endsWith("(2)"));

        JsonObject delivered = server.find("orders", "id", "o4");
        delivered.addProperty("delivery_status", 25);
        delivered.addProperty("is_provider_show_invoice", true);
        // Walking the activity through pause, stop, restart, start and resume stands for leaving
        // the screen and coming back. The reload on return sees o4 changed and drops the active
        // count to 1.
        controller.pause().stop().restart().start().resume();
        TestServer.await(() -> tab(activity, 1).endsWith("(1)"));
    }

    @Test
    public void theOrderScreenShowsTheOrderAndItsItems() {
        signIn(true, true);
        // HistoryDetailActivity takes the order id, here o1, the pending order that has
        // categories.
        HistoryDetailActivity activity = Robolectric.buildActivity(HistoryDetailActivity.class,
                new Intent().putExtra("order_id", "o1")).setup().get();
        View root = activity.findViewById(android.R.id.content);
        TestServer.await(() -> shows(root, "Corner Deli"));
        // Once the store name has appeared, idling lets the nested category and product lists
        // bind.
        shadowOf(Looper.getMainLooper()).idle();
        // "$1.50" joins p1's wallet currency "$" with the specification price 1.5 at two decimals.
        for (String text : new String[]{"Dev Shah", "Sandwiches", "Club sandwich", "Size", "Large", "$1.50"}) {
            assertTrue(text, shows(root, text));
        }
    }

    /**
     * Builds the extras CompleteOrderActivity reads, all under "BUNDLE". GO_TO_INVOICE chooses
     * between opening on the invoice and going straight to rating, and a DeliveryItem parsed by
     * Gson supplies the names shown. An empty store name makes the customer the one rated, as the
     * store-less test shows.
     */
    static CompleteOrderActivity complete(String requestId, boolean invoice, String store) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("GO_TO_INVOICE", invoice);
        bundle.putParcelable("USER_DETAIL", new Gson().fromJson(
                "{'user_first_name':'Dev','user_last_name':'Shah','store_name':'" + store + "'}", DeliveryItem.class));
        bundle.putString("request_id", requestId);
        return Robolectric.buildActivity(CompleteOrderActivity.class,
                new Intent().putExtra("BUNDLE", bundle)).setup().get();
    }

    static void rate(CompleteOrderActivity activity, float rating) {
        ((RatingBar) activity.findViewById(R.id.ratingBarFeedback)).setRating(rating);
        // The rating is set before the submit click so that the submission carries it.
        activity.findViewById(R.id.btnSubmitFeedback).performClick();
    }

    @Test
    public void theInvoiceIsShownThenTheStoreIsRated() {
        JsonObject order = signIn(true, true).find("orders", "request_id", "r3");
        CompleteOrderActivity activity = complete("r3", true, "Corner Deli");
        View root = activity.findViewById(android.R.id.content);
        // "$18.50" is o3's total 18.5 with the currency; the rest of the invoice is checked only
        // once it has appeared.
        TestServer.await(() -> shows(root, "$18.50"));
        shadowOf(Looper.getMainLooper()).idle();
        // total_time 25 shows as "0:25" and the distance 4.2 as "4.20km"; "$5.00" is the base
        // price 5 and "$6.40" the provider profit 6.4.
        for (String text : new String[]{"Cash", "0:25", "4.20km", activity.getString(R.string.text_base_price), "$5.00", "$6.40"}) {
            assertTrue(text, shows(root, text));
        }
        // Confirming the invoice reports it as shown to the server and moves on to the rating
        // view.
        activity.findViewById(R.id.btnInvoiceSubmit).performClick();
        TestServer.await(() -> activity.findViewById(R.id.ratingBarFeedback) != null);
        // The flag is read from the live record, so it proves that the app's call reached the
        // server.
        assertTrue(order.get("is_provider_show_invoice").getAsBoolean());
        assertTrue(shows(root, "Corner Deli"));
        rate(activity, 4);
        // The activity finishes once the rating is accepted.
        TestServer.await(activity::isFinishing);
        assertEquals(4, order.get("provider_rating_to_store").getAsInt());
    }

    @Test
    public void withoutAStoreTheCustomerIsRatedAndARatingOfNoStarsIsRefused() {
        JsonObject order = signIn(true, true).find("orders", "request_id", "r3");
        CompleteOrderActivity activity = complete("r3", false, "");
        // With no store name, the rating view names the customer instead.
        assertTrue(shows(activity.findViewById(android.R.id.content), "Dev Shah"));
        // A rating of zero stars is refused with a toast.
        rate(activity, 0);
        assertEquals(activity.getString(R.string.msg_plz_give_rating), ShadowToast.getTextOfLatestToast());
        rate(activity, 3);
        TestServer.await(activity::isFinishing);
        assertEquals(3, order.get("provider_rating_to_user").getAsInt());
        // Only the customer rating is written; no store rating appears in the record.
        assertFalse(order.has("provider_rating_to_store"));
    }

    @Test
    public void anUnreachableServerEndsTheSpinnerAndSaysSo() {
        StubServer server = signIn(true, false);
        // Each listed call gets the DROP fault, one call for each screen the test opens below.
        for (String call : new String[]{"changeProviderOnlineStatus", "getInvoice", "setFeedbackUser", "getNewOrder"}) {
            server.faults.put(call, StubServer.DROP);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.switchGoOffline).performClick();
        // Each assertUnreachable follows the screen whose call was dropped, so every failure is
        // checked on its own.
        TestServer.assertUnreachable();
        // Going online failed, so the offline banner is still shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvOfflineView).getVisibility());
        complete("r3", true, "Corner Deli");
        TestServer.assertUnreachable();
        CompleteOrderActivity feedback = complete("r3", false, "");
        rate(feedback, 3);
        TestServer.assertUnreachable();
        // A failed rating submission keeps the screen open.
        assertFalse(feedback.isFinishing());
        Robolectric.buildActivity(AvailableDeliveryActivity.class).setup();
        TestServer.assertUnreachable();
    }

    @Test
    public void anOrderWithoutInvoiceShowsTheServersMessage() {
        signIn(true, true);
        // o2 has no invoice fields; the stub server answers with a message that the app must show
        // as a toast.
        CompleteOrderActivity activity = complete("r2", true, "Green Grocer");
        TestServer.await(() -> "No invoice for this order yet".equals(ShadowToast.getTextOfLatestToast()));
        // The total stays empty because no invoice arrived.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvOderTotal)).getText().toString());
    }
}
