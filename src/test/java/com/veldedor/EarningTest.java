/*
 * Checks the earnings screen's two pager tabs, a daily tab and a weekly tab, against a stub server
 * that holds provider p1 and orders dated relative to today. open seeds the server, signs p1 in
 * through preferences, builds the activity and waits until each tab shows either a total or its
 * empty image. The helpers then read a tab as a "|"-joined string of texts, capture the strings
 * the bar chart draws, or send synthetic taps to the chart and to the week picker's list. Several
 * tests depend on the current date and on the week that DateHelper gives by default.
 */
package com.veldedor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.grosmiths.provider.R;
import com.veldedor.fragment.EarningFragment;
import com.veldedor.utils.DateHelper;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EarningTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * Locale.US keeps the formatted digits and month names fixed even when a test changes the
     * default locale.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** Provider p1, signed in with token t1, and its orders. */
    private static String data(String... orders) {
        // The provider has only id, token and currency; "$" is the prefix on totals such as
        // "$24.50". With no arguments the order list is empty.
        return "{\"providers\":[{\"id\":\"p1\",\"server_token\":\"t1\",\"wallet_currency_code\":\"$\"}],\"orders\":["
                + String.join(",", orders) + "]}";
    }

    private static String order(int number, Date day, int status, double total, double profit) {
        // Every order is dated 10:00 UTC on the given day and has service_price 5, cash_payment 0
        // and total_time 30. For example, order(101, today, 25, 24.5, 4) gives total 24.5 and
        // provider_profit 4.0.
        return String.format(Locale.US, "{\"order_number\":%d,\"provider_id\":\"p1\",\"delivery_status\":%d,"
                + "\"date\":\"%sT10:00:00.000Z\",\"total\":%s,\"service_price\":5,\"provider_profit\":%s,"
                + "\"cash_payment\":0,\"total_time\":30}", number, status, DAY.format(day), total, profit);
    }

    /** The server holds this data, and provider p1 is signed in. */
    private static StubServer signIn(String json) {
        StubServer server = TestServer.start(json);
        PreferenceHelper session = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        // Only the id and the token are stored; approval and online state play no part in these
        // tests.
        session.putProviderId("p1");
        session.putServerToken("t1");
        return server;
    }

    /** Opens the screen signed in and waits until both tabs have their answer. */
    private static EarningActivity open(String json) {
        signIn(json);
        EarningActivity activity = Robolectric.buildActivity(EarningActivity.class).setup().get();
        // Page 0 is the daily tab and page 1 the weekly tab; each fetches on its own, so both are
        // awaited.
        for (int page = 0; page < 2; page++) {
            View view = tab(activity, page);
            // Either a total or the visible empty image counts as an answer, so open also works
            // for days without orders.
            TestServer.await(() -> ((TextView) view.findViewById(R.id.tvOrderTotal)).length() > 0
                    || view.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
        }
        return activity;
    }

    private static View tab(EarningActivity activity, int page) {
        // Returns the page fragment's view, which exists only once the pager has created that
        // page.
        return activity.pagerAdapter.getItem(page).getView();
    }

    /** Every text on show under the view, in order, each followed by "|". */
    private static String texts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so GONE sections drop out of the
        // string.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView ends the walk, so a label followed by its value gives, for example,
            // "Total orders|2|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static void awaitText(View view, String text) {
        TestServer.await(() -> texts(view).contains(text));
    }

    /** The texts the view draws. */
    private static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        // The bitmap only backs the Canvas. The anonymous subclass records each string passed to
        // drawText(String, float, float, Paint) instead of painting it, so only texts drawn
        // through that overload are caught.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN after 50 ms, short enough to count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the day-th of the week's seven bars. */
    private static void tapBar(View weekly, int day) {
        View chart = weekly.findViewById(R.id.barChart);
        // Aims at the middle of the day-th seventh of the chart, halfway down. On a chart 700px
        // wide, day 2 is at x = 700 × 2.5 / 7 = 250.
        tap(chart, chart.getWidth() * (day + 0.5f) / 7, chart.getHeight() / 2f);
    }

    private static void tapFirstWeek(Dialog picker) {
        RecyclerView weeks = picker.findViewById(R.id.rcvCalender);
        // Idling lets the week list lay out its rows before the first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = weeks.getChildAt(0);
        // x is half the row's width, which is the row's middle when the row starts at the list's
        // left edge.
        tap(weeks, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    private static int todayInWeek() throws Exception {
        // Takes today's midnight, found by formatting the date and parsing it back, minus the
        // first day of the default range, in whole days. A range that starts on a Monday gives 2
        // on a Wednesday.
        return (int) ((DAY.parse(DAY.format(new Date())).getTime() - new DateHelper().getDefaultRange().get(0).getTime()) / DAY_MS);
    }

    @Test
    public void dailyTabShowsTodaysEarnings() {
        // Two orders today: a completed one with total 24.5 and profit 4, and one with status 101
        // that the rejected count must include.
        View daily = tab(open(data(order(101, new Date(), 25, 24.5, 4), order(102, new Date(), 101, 12, 0))), 0);
        awaitText(daily, "Order 101");
        String shown = texts(daily);
        assertTrue(shown, shown.contains("$24.50|"));
        assertTrue(shown, shown.contains("Provider profit|4.00|"));
        assertTrue(shown, shown.contains("Total orders|2|"));
        assertTrue(shown, shown.contains("Rejected orders|1|"));
        // Each order row shows the number, the time, the total and the profit, in that order.
        assertTrue(shown, shown.contains("Order 101|10:00 AM|Total 24.50|Profit 4.00|"));
    }

    @Test
    public void dayWithoutOrdersShowsMessageAndEmptyView() {
        // The only order is a day old, so today's fetch finds none.
        View daily = tab(open(data(order(101, new Date(System.currentTimeMillis() - DAY_MS), 25, 24.5, 4))), 0);
        assertEquals(View.VISIBLE, daily.findViewById(R.id.ivEmpty).getVisibility());
        assertEquals(View.GONE, daily.findViewById(R.id.llData).getVisibility());
        assertEquals("No orders on these dates", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datePickerLoadsThePickedPastDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        // The first of the previous month always lies in the past, below the picker's max date.
        day.set(Calendar.DAY_OF_MONTH, 1);
        EarningFragment daily = (EarningFragment) open(data(order(7, day.getTime(), 25, 10, 2))).pagerAdapter.getItem(0);
        daily.dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker must not offer a day in the future.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(daily.getView(), "Order 7|");
        // The date label puts the ordinal day before the month and year, as in "1st".
        assertEquals("1st " + new SimpleDateFormat("MMM yyyy", Locale.US).format(day.getTime()), daily.dateView.getText().toString());
        assertEquals(View.GONE, daily.getView().findViewById(R.id.ivEmpty).getVisibility());
    }

    @Test
    public void anUnreachableServerEndsTheSpinnerAndSaysSo() {
        StubServer server = signIn(data());
        server.faults.put("getDailyEarning", StubServer.DROP);
        server.faults.put("getWeeklyEarning", StubServer.DROP);
        Robolectric.buildActivity(EarningActivity.class).setup();
        // Both tabs ask at once, and each failure says so.
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        TestServer.assertUnreachable();
    }

    @Test
    public void weeklyTabChartsTheCurrentWeek() throws Exception {
        View weekly = tab(open(data(order(101, new Date(), 25, 24.5, 4))), 1);
        ArrayList<Date> week = new DateHelper().getDefaultRange();
        SimpleDateFormat range = new SimpleDateFormat("dd MMM yy", Locale.US);
        // The header is the default range as "dd MMM yy - dd MMM yy", followed by the week total
        // $24.50 and the price 5.00 taken from service_price.
        assertTrue(texts(weekly), texts(weekly).startsWith(range.format(week.get(0)) + " - " + range.format(week.get(1)) + "|Total|$24.50|Price|5.00|"));
        List<String> drawn = drawn(weekly.findViewById(R.id.barChart));
        SimpleDateFormat label = new SimpleDateFormat(" d MMM", Locale.US);
        // Seven value labels come first and then seven day labels, 14 strings in all.
        assertEquals(14, drawn.size());
        // Today's bar carries the profit 4.00, so its index is today's place in the week.
        assertEquals(todayInWeek(), drawn.indexOf("4.00"));
        // Any other day shows 0.00; index 1 is checked instead when today is index 0.
        assertEquals("0.00", drawn.get(todayInWeek() == 0 ? 1 : 0));
        // Day labels are formatted " d MMM" with a leading space, and the first, at index 7, is
        // the range start.
        assertEquals(label.format(week.get(0)), drawn.get(7));
        assertEquals(label.format(new Date()), drawn.get(7 + todayInWeek()));
    }

    @Test
    public void pickedWeekLoadsAndItsBarOpensThatDay() {
        // Two days after the first date of last year's first week, so the order falls inside the
        // week the picker offers first after one step back.
        Date day = new Date(new DateHelper().getWeeks(Calendar.getInstance().get(Calendar.YEAR) - 1).get(0).getDates().get(0).getTime() + 2 * DAY_MS);
        EarningActivity activity = open(data(order(55, day, 25, 30, 6)));
        activity.viewPager.setCurrentItem(1);
        View weekly = tab(activity, 1);
        weekly.findViewById(R.id.tvOrderDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Steps back to last year before a week is picked.
        picker.findViewById(R.id.ivMin).performClick();
        tapFirstWeek(picker);
        picker.findViewById(R.id.btnDialogAlertRight).performClick();
        assertFalse(picker.isShowing());
        awaitText(weekly, "$30.00|");
        // Bar 2 is the order's day; tapping a bar switches the pager to the daily tab and loads
        // that day.
        tapBar(weekly, 2);
        assertEquals(0, activity.viewPager.getCurrentItem());
        EarningFragment daily = (EarningFragment) activity.pagerAdapter.getItem(0);
        awaitText(daily.getView(), "Order 55|");
        assertEquals(DialogUtils.formatDay(Integer.parseInt(new SimpleDateFormat("d", Locale.US).format(day))) + " "
                + new SimpleDateFormat("MMM yyyy", Locale.US).format(day), daily.dateView.getText().toString());
    }

    @Test
    public void weekPickerNeedsAWeekOfItsYearAndKeepsToThreeYears() {
        View weekly = tab(open(data()), 1);
        weekly.findViewById(R.id.tvOrderDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView year = picker.findViewById(R.id.tvYear);
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // Confirming with no week picked is refused with a toast.
        picker.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals("Please select a date", ShadowToast.getTextOfLatestToast());
        // At the current year the max button changes nothing.
        picker.findViewById(R.id.ivMax).performClick();
        assertEquals(String.valueOf(now), year.getText().toString());
        picker.findViewById(R.id.ivMin).performClick();
        tapFirstWeek(picker);
        // A week picked in the previous year is no selection once the picker is back at this year,
        // so confirming is refused again and the dialog stays open.
        picker.findViewById(R.id.ivMax).performClick();
        // Resetting the toasts lets the next assertion see only the new one.
        ShadowToast.reset();
        picker.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals("Please select a date", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        // Three steps back stop at two years before now, so the picker keeps to three years in
        // all.
        for (int i = 0; i < 3; i++) {
            picker.findViewById(R.id.ivMin).performClick();
        }
        assertEquals(String.valueOf(now - 2), year.getText().toString());
    }

    @Test
    public void tapOnTodayOpensItAndOnAFutureDayDoesNothing() throws Exception {
        Locale locale = Locale.getDefault();
        // On a Saturday Locale.UK is used, whose weeks start on Monday, so the day after today
        // still has a bar; under Locale.US a Saturday would be the last of the seven bars.
        Locale.setDefault(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? Locale.UK : Locale.US);
        try {
            EarningActivity activity = open(data(order(101, new Date(), 25, 24.5, 4)));
            activity.viewPager.setCurrentItem(1);
            tapBar(tab(activity, 1), todayInWeek());
            assertEquals(0, activity.viewPager.getCurrentItem());
            // Waits for the latest dialog to close before moving back to the weekly tab.
            TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            activity.viewPager.setCurrentItem(1);
            // A tap on the day after today, which is in the future, leaves the pager on the weekly
            // tab.
            tapBar(tab(activity, 1), todayInWeek() + 1);
            assertEquals(1, activity.viewPager.getCurrentItem());
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(locale);
        }
    }
}
