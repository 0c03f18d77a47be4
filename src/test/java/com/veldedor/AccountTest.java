/*
 * Robolectric tests that sign a provider in through PreferenceHelper, run HomeActivity against a
 * StubServer loaded with JSON data, and drive the account screens by menu selections, touches and
 * clicks. home starts the server and the activity and chooses an options item; row taps an
 * account-menu row and returns the screen it started; open, history, orders, cell, pick and
 * pullToRefresh build on these two. The server field keeps the current StubServer, so a test can
 * add orders or faults between steps. The main looper is idled after each action so that posted
 * fragment changes, layouts and callbacks have run before assertions.
 */
package com.veldedor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.grosmiths.provider.R;
import com.veldedor.fragment.HomeFragment;
import com.veldedor.fragment.OrderHistoryFragment;
import com.veldedor.fragment.UserFragment;
import com.veldedor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account menu of HomeActivity and the screens it opens: profile, settings, referral, help,
 * the order history with its date filter, and log-out.
 */
@RunWith(RobolectricTestRunner.class)
// Tall enough for all nine menu rows.
@Config(qualifiers = "h1000dp")
public class AccountTest {

    /**
     * Provider p1 has delivered orders on 1 and 3 March; o4 differs only in delivery_status and o5
     * belongs to p2, and the history tests expect neither to be listed. o7 has no provider and
     * delivery_status 9, and the home screen is expected to count one available delivery.
     */
    private static final String ORDERS = "{providers: [{id: 'p1', server_token: 't1', is_approved: true, is_online: true, is_active_for_job: true}], orders: ["
            + "{id: 'o1', request_id: 'r1', provider_id: 'p1', delivery_status: 25, date: '2024-03-01T12:00:00.000Z', total: 24.5},"
            + "{id: 'o2', request_id: 'r2', provider_id: 'p1', delivery_status: 25, date: '2024-03-03T11:00:00.000Z', total: 31},"
            + "{id: 'o3', request_id: 'r3', provider_id: 'p1', delivery_status: 25, date: '2024-03-03T13:00:00.000Z', total: 12},"
            + "{id: 'o4', request_id: 'r4', provider_id: 'p1', delivery_status: 13, date: '2024-03-03T12:00:00.000Z', total: 9},"
            + "{id: 'o5', request_id: 'r5', provider_id: 'p2', delivery_status: 25, date: '2024-03-02T12:00:00.000Z', total: 7},"
            + "{id: 'o7', request_id: 'r7', provider_id: '', delivery_status: 9}]}";

    /**
     * Built per test instance; getInstance returns the helper of the application current for this
     * test, the same one the activities use.
     */
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Set by home, so tests can add orders or faults to the running stub after the screen is up.
     */
    private StubServer server;

    /** HomeActivity, signed in, after its options menu entry was chosen. */
    private HomeActivity home(String data, int menuItem) {
        server = TestServer.start(data);
        // Stored before the activity is built, so it starts signed in as p1 with the token the
        // data set expects.
        prefs.putProviderId("p1");
        prefs.putServerToken("t1");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops whatever the activity started while being set up, so later getNextStartedActivity
        // calls see only what the test caused.
        shadowOf(activity).clearNextStartedActivities();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Three options items: the account, earnings and wallet entries used by the tests.
        assertEquals(3, menu.size());
        activity.onOptionsItemSelected(menu.findItem(menuItem));
        // Lets work posted by the selection, such as a fragment change, finish before the caller
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a row of the account menu; returns the screen it started, if any. */
    private static Intent row(HomeActivity activity, int row) {
        // Rows by index, as the tests use them: 0 profile, 1 bank details, 2 documents, 3
        // referral, 4 settings, 5 payment, 6 history, 7 help, 8 log out.
        RecyclerView list = activity.findViewById(R.id.rcvUserMenu);
        View child = list.getChildAt(row);
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        // A down at time 0 and an up 10 ms later at the same point, 5 px inside the row's top-left
        // corner, so the list receives a tap on that row rather than a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the row started nothing, as for log-out, which only shows a dialog.
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, int row) {
        Intent intent = row(home(ORDERS, R.id.menuAccount), row);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so the screen receives the same extras the menu sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private HomeActivity history(String data) {
        HomeActivity activity = home(data, R.id.menuAccount);
        row(activity, 6);
        // Row 6 replaces the account menu with the order history in the home container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof OrderHistoryFragment);
        return activity;
    }

    private static RecyclerView orders(HomeActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.rcvOrderHistory);
        // The count includes day header rows, so 5 means two days and three orders for ORDERS.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Lets the list lay out its children before callers read them with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String cell(RecyclerView list, int row, int id) {
        View child = list.getChildAt(row);
        // An id of 0 stands for a header row whose view is itself the TextView; order rows are
        // searched for the given id.
        return ((TextView) (id == 0 ? child : child.findViewById(id))).getText().toString();
    }

    /** Pulls the list down, as a finger would: the layout calls its refresh listener. */
    private static SwipeRefreshLayout pullToRefresh(HomeActivity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srlOrdersHistory);
        // Reads the layout's private listener field by reflection, so this helper depends on that
        // field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    private static DatePickerDialog pick(HomeActivity activity, int field, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A day of 0 only opens the picker and leaves it unset and showing, so a test can read its
        // limits.
        if (day > 0) {
            // Always March 2024, matching the ORDERS dates; the positive button applies the date
            // to the field.
            picker.updateDate(2024, Calendar.MARCH, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    @Test
    public void theAccountMenuShowsItsRowsAndVersionAndBackReturnsHome() {
        HomeActivity activity = home(ORDERS, R.id.menuAccount);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof UserFragment);
        assertEquals(activity.getString(R.string.text_user), text(activity, R.id.tvToolbarTitle));
        RecyclerView list = activity.findViewById(R.id.rcvUserMenu);
        assertEquals(9, list.getChildCount());
        assertEquals("Profile", ((TextView) list.getChildAt(0).findViewById(R.id.tvUserItemTitle)).getText().toString());
        assertEquals("Version " + activity.getAppVersion(), text(activity, R.id.tvAppVersion));

        // A refresh comes while the menu shows and nothing listens.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.homeContainer) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.tvToolbarTitle));
        TestServer.await(() -> "1".equals(text(activity, R.id.tvAvailableDelivers)));
        // Another 15 s of clock lets the home screen reload, so the added o8 raises the count from
        // 1 to 2.
        server.list("orders").add(new JsonParser().parse("{id: 'o8', provider_id: '', delivery_status: 9}"));
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        TestServer.await(() -> "2".equals(text(activity, R.id.tvAvailableDelivers)));
    }

    @Test
    public void theOtherRowsOpenBankDetailsDocumentsAndPayment() {
        HomeActivity activity = home(ORDERS, R.id.menuAccount);
        assertEquals(BankDetailActivity.class.getName(), row(activity, 1).getComponent().getClassName());
        Intent documents = row(activity, 2);
        assertEquals(VehicleDetailActivity.class.getName(), documents.getComponent().getClassName());
        // The documents screen is told it was not opened from the home fragment: the extra is
        // present and false.
        assertTrue(documents.hasExtra("HOME_FRAGMENT"));
        assertFalse(documents.getBooleanExtra("HOME_FRAGMENT", true));
        assertEquals(PaymentActivity.class.getName(), row(activity, 5).getComponent().getClassName());
    }

    @Test
    public void theEarningsAndWalletEntriesOpenTheirScreens() {
        HomeActivity earnings = home(ORDERS, R.id.menuEarning);
        // These two entries start an activity of their own, read straight from the queue that home
        // cleared.
        assertEquals(EarningActivity.class.getName(), shadowOf(earnings).getNextStartedActivity().getComponent().getClassName());
        HomeActivity wallet = home(ORDERS, R.id.menuWallet);
        assertEquals(WalletTransactionActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileShowsTheStoredProfile() {
        prefs.putFirstName("Ana");
        prefs.putLastName("Lopez");
        prefs.putEmail("ana@example.com");
        prefs.putCountryPhoneCode("+1");
        prefs.putPhone("5550101");
        prefs.putAddress("1 Main St");
        // The profile screen reads the stored values when it is created, so they are put before
        // open.
        String shown = text(open(ProfileActivity.class, 0), R.id.tvProfileDetail);
        assertEquals("First name: Ana\nLast name: Lopez\nEmail: ana@example.com\nPhone: +1 5550101\nAddress: 1 Main St\n", shown);
    }

    @Test
    public void settingsSwitchLocationUpdatesAndRestartTheAppInTheChosenLanguage() {
        SettingActivity settings = open(SettingActivity.class, 4);
        assertEquals("English", text(settings, R.id.tvLanguage));
        View locationSwitch = settings.findViewById(R.id.switchLocationUpdate);
        // Turning the switch off is stored in the settings file at once.
        locationSwitch.performClick();
        assertFalse(prefs.isLocationUpdateEnabled());

        settings.findViewById(R.id.llLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The language dialog's list is the first child of its content view.
        ListView languages = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1 is the second language, expected to store the code es.
        languages.performItemClick(null, 1, 1);
        assertEquals("es", prefs.getLanguageCode());
        assertFalse(dialog.isShowing());
        // Choosing a language finishes settings and restarts at LoginActivity in a cleared task.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A freshly built settings screen reads the committed code and names the language.
        assertEquals("Español", text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tvLanguage));
    }

    @Test
    public void theReferralCodeIsSharedThroughAChooser() {
        prefs.putReferralCode("ANA42");
        ReferralShareActivity referral = open(ReferralShareActivity.class, 3);
        assertEquals("ANA42", text(referral, R.id.tvReferralCode));
        referral.findViewById(R.id.btnShareReferral).performClick();
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text ends with a space followed by the stored code.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" ANA42"));
    }

    @Test
    public void helpShowsTheAdminContact() {
        prefs.putAdminContactEmail("support@provider.example");
        prefs.putAdminContactPhone("+15550100");
        HelpActivity help = open(HelpActivity.class, 7);
        assertEquals("Email: support@provider.example", text(help, R.id.tvHelpEmail));
        assertEquals("Phone: +15550100", text(help, R.id.tvHelpPhone));
    }

    @Test
    public void historyShowsDeliveredOrdersByDayReloadsAndOpensAnOrder() throws Exception {
        HomeActivity activity = history(ORDERS);
        assertEquals(activity.getString(R.string.text_history), text(activity, R.id.tvToolbarTitle));
        RecyclerView list = orders(activity, 5);
        // Newest day first: 3 Mar holds o2 at 31.00 and o3 at 12.00 in time order, then 1 Mar
        // holds o1; o4 and o5 are left out.
        assertEquals("03 Mar 24", cell(list, 0, 0));
        assertEquals("31.00", cell(list, 1, R.id.tvPrice));
        assertEquals("12.00", cell(list, 2, R.id.tvPrice));
        assertEquals("01 Mar 24", cell(list, 3, 0));
        assertEquals("24.50", cell(list, 4, R.id.tvPrice));

        // o6 on 5 March adds a header and a row, so after the reload the count goes from 5 to 7.
        server.list("orders").add(new JsonParser().parse(
                "{id: 'o6', request_id: 'r6', provider_id: 'p1', delivery_status: 25, date: '2024-03-05T12:00:00.000Z', total: 5}"));
        SwipeRefreshLayout refresh = pullToRefresh(activity);
        orders(activity, 7);
        assertFalse(refresh.isRefreshing());

        // After the reload, row 0 is the 5 Mar header, row 1 o6, row 2 the 3 Mar header and row 3
        // o2, so the detail screen gets the request_id r2 of o2, not its id.
        list.getChildAt(3).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r2", detail.getStringExtra("order_id"));

        // Back from the history returns to the home screen, whose title is the app name.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.tvToolbarTitle));
    }

    @Test
    public void aFailedHistoryLoadStopsTheSpinnerAndSaysWhy() throws Exception {
        HomeActivity activity = history(ORDERS);
        orders(activity, 5);
        // The next getOrdersHistory call answers with HTTP status 500, which the app reports in a
        // toast ending in that code.
        server.faults.put("getOrdersHistory", 500);
        SwipeRefreshLayout refresh = pullToRefresh(activity);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_http_error) + " 500", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
        // Clears the first toast so the second failure is judged on its own.
        ShadowToast.reset();
        server.faults.put("getOrdersHistory", StubServer.DROP);
        pullToRefresh(activity);
        TestServer.assertUnreachable();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void theFilterShowsTheChosenDaysAndResetShowsAll() {
        HomeActivity activity = history(ORDERS);
        orders(activity, 5);
        // The toolbar's right icon opens the date filter panel.
        activity.toolbarRightIcon.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDateFilter).getVisibility());
        // The to date is picked first; it becomes the upper limit of the from picker.
        pick(activity, R.id.tvToDate, 3);
        pick(activity, R.id.tvFromDate, 2);
        assertEquals("02 Mar 24", text(activity, R.id.tvFromDate));
        // The from date may not pass the to date, also after the from date was picked.
        Calendar to = Calendar.getInstance();
        to.clear();
        to.set(2024, Calendar.MARCH, 3);
        // Expected maximum: midnight of 3 March 2024 in the default time zone, as built by the
        // cleared Calendar above.
        assertEquals(to.getTimeInMillis(), pick(activity, R.id.tvFromDate, 0).getDatePicker().getMaxDate());

        activity.findViewById(R.id.tvApply).performClick();
        // From 2 to 3 March leaves three rows, the 3 Mar header with o2 and o3; o5 on 2 Mar
        // belongs to p2, so no 2 Mar header appears.
        RecyclerView list = orders(activity, 3);
        assertEquals("03 Mar 24", cell(list, 0, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.llDateFilter).getVisibility());

        activity.toolbarRightIcon.performClick();
        // Reset drops the range, reloads all five rows and puts the placeholder text back in the
        // from field.
        activity.findViewById(R.id.tvReset).performClick();
        orders(activity, 5);
        assertEquals(activity.getString(R.string.text_from), text(activity, R.id.tvFromDate));
    }

    @Test
    public void aFilterWithOneDateMissingIsNotApplied() {
        HomeActivity activity = history(ORDERS);
        orders(activity, 5);
        activity.toolbarRightIcon.performClick();
        pick(activity, R.id.tvFromDate, 2);
        // Only a from date is set, so apply refuses with a toast and the panel stays open.
        activity.findViewById(R.id.tvApply).performClick();
        assertEquals(activity.getString(R.string.msg_plz_select_valid_date), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDateFilter).getVisibility());
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyView() {
        // The only order has delivery_status 13, which the history does not list, so no rows
        // result, not even a day header.
        HomeActivity activity = history("{providers: [{id: 'p1', server_token: 't1'}], orders: ["
                + "{id: 'o4', request_id: 'r4', provider_id: 'p1', delivery_status: 13, date: '2024-03-03T12:00:00.000Z'}]}");
        orders(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcvOrderHistory).getVisibility());
    }

    @Test
    public void logOutClearsTheSessionStopsTheServiceAndShowsSignIn() {
        HomeActivity activity = home(ORDERS, R.id.menuAccount);
        // The log-out row starts nothing; it shows a confirmation dialog.
        assertNull(row(activity, 8));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertNull(prefs.getSessionToken());
        // Confirming also asks the foreground service to stop, through a start request carrying
        // this action.
        assertEquals("veldedor.provider.stopforeground", shadowOf(activity).getNextStartedService().getAction());
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aCancelledLogOutKeepsTheSession() {
        HomeActivity activity = home(ORDERS, R.id.menuAccount);
        row(activity, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button only dismisses: the stored token and the started-activity queue stay as
        // they were.
        dialog.findViewById(R.id.btnDialogAlertLeft).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("t1", prefs.getSessionToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
