/*
 * Robolectric tests of ResponseParser, the shared instance that turns Retrofit responses into
 * report rows, fare breakdown groups, and stored session and settings values. setUp hands the
 * parser the application context before any call. The body helper wraps Gson-parsed JSON in a
 * successful Response, so each parse method is fed directly without a server. The tests check
 * number formatting in reports and which fare components are kept. They also check that
 * PreferenceHelper and CurrentSession are written only when success is true, and that an HTTP
 * error shows a toast and closes the progress dialog.
 */
package com.veldedor;

import android.app.Application;

import com.google.gson.Gson;
import com.veldedor.models.datamodels.EarningData;
import com.veldedor.models.datamodels.EarningItem;
import com.veldedor.models.datamodels.FareDetail;
import com.veldedor.models.datamodels.FareItem;
import com.veldedor.models.responsemodels.DailyEarningResponse;
import com.veldedor.models.responsemodels.LoginResponse;
import com.veldedor.models.responsemodels.SettingsResponse;
import com.veldedor.models.singleton.CurrentSession;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.DialogUtils;
import com.veldedor.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private Application app;
    private ResponseParser parser;
    private PreferenceHelper preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        parser = ResponseParser.getInstance();
        // The parser is one shared instance, so the context is set again in every test before any
        // method that shows a toast.
        parser.setContext(app);
        preferences = PreferenceHelper.getInstance(app);
    }

    private static <T> Response<T> body(String json, Class<T> type) {
        // Gson's fromJson on a String reads leniently, which lets the test JSON use unquoted keys
        // and single quotes.
        return Response.success(new Gson().fromJson(json, type));
    }

    @Test
    public void dailyReportGroupsEarningsAndStatistics() {
        ArrayList<ArrayList<EarningData>> earnings = new ArrayList<>();
        ArrayList<EarningItem> stats = new ArrayList<>();
        List<Object> orders = new ArrayList<>();
        // This entry must be gone afterwards: the expected final size is 2, which is the two
        // order_list items alone.
        orders.add("stale");
        parser.fillEarningsReport(body("{success:true,order_total:{total_tax_price:2,total_service_price:10.5,total_paid:7},"
                + "day_statistics:{total_online_time:125,total_orders:3,accepted_ratio:66.666},"
                + "order_list:[{id:1},{id:2}]}", DailyEarningResponse.class), earnings, stats, orders, false);

        // The daily report yields three earning groups of 5, 5 and 3 rows and 12 statistics.
        // Amounts get two decimals: 10.5 becomes 10.50 and the tax 2 becomes +2.00. An online time
        // of 125 reads 2:05, as 2 times 60 plus 5, and the ratio 66.666 rounds to 66.67%.
        assertEquals(3, earnings.size());
        assertEquals(5, earnings.get(0).size());
        assertEquals(5, earnings.get(1).size());
        assertEquals(3, earnings.get(2).size());
        assertEquals("Service earning", earnings.get(0).get(0).getGroupName());
        assertEquals("10.50", earnings.get(0).get(0).getAmount());
        assertEquals("+2.00", earnings.get(0).get(1).getAmount());
        assertEquals("7.00", earnings.get(2).get(2).getAmount());
        assertEquals(12, stats.size());
        assertEquals("Time online", stats.get(0).getTitle());
        assertEquals("2:05", stats.get(0).getValue());
        assertEquals("3", stats.get(2).getValue());
        assertEquals("66.67%", stats.get(5).getValue());
        assertEquals(2, orders.size());
    }

    @Test
    public void weeklyReportPairsDayLabelsWithValuesAndMissingTotalsGiveZeros() {
        ArrayList<ArrayList<EarningData>> earnings = new ArrayList<>();
        ArrayList<EarningItem> stats = new ArrayList<>();
        List<Object> days = new ArrayList<>();
        // Passing true selects the weekly layout. The list argument then receives seven
        // EarningItems pairing week_dates day1 to day7 with week_earnings values, which stay as
        // sent, e.g. 1.5.
        parser.fillEarningsReport(body("{success:true,week_statistics:{completed_orders:4},"
                + "week_earnings:{day1:'1.5',day7:'9'},week_dates:{day1:'d1',day2:'d2',day3:'d3',day4:'d4',day5:'d5',day6:'d6',day7:'d7'}}",
                DailyEarningResponse.class), earnings, stats, days, true);

        // No order total is sent, so the first row of the third group falls back to 0.00.
        // completed_orders lands at statistic index 6.
        assertEquals("0.00", earnings.get(2).get(0).getAmount());
        assertEquals("4", stats.get(6).getValue());
        assertEquals(7, days.size());
        assertEquals("d1", ((EarningItem) days.get(0)).getTitle());
        assertEquals("1.5", ((EarningItem) days.get(0)).getValue());
        assertEquals("d7", ((EarningItem) days.get(6)).getTitle());
        assertEquals("9", ((EarningItem) days.get(6)).getValue());
    }

    @Test
    public void fareBreakdownKeepsPositiveComponentsAndAlwaysTheEarnings() {
        // The currency is read from the CurrentSession instance, so it is set before building;
        // every price below carries it.
        CurrentSession.getInstance().setCurrency("$");
        FareDetail fare = new Gson().fromJson("{total_base_price:5,base_price:2.5,base_price_distance:3,distance_price:0,"
                + "service_tax_price:1.8,service_tax:18,surge_price:2,surge_multiplier:1.5,total_item_cost:20,total_item_count:3,"
                + "cash_payment:0,provider_profit:4.25}", FareDetail.class);

        ArrayList<ArrayList<FareItem>> groups = parser.buildFareDetails(fare);

        assertEquals(2, groups.size());
        List<FareItem> charges = groups.get(0);
        // distance_price is 0, so four charges remain. Base price 5 shows its rate as 2.5 per 3
        // km, tax 18 shows as 18.0%, surge 1.5 shows as x1.50, and the item cost leads with its
        // count of 3.
        assertEquals(4, charges.size());
        assertEquals("Base price", charges.get(0).getTitle());
        assertEquals("$5.00", charges.get(0).getPrice());
        assertEquals("$2.50/3.00km", charges.get(0).getPricePerUnit());
        assertEquals("18.0%", charges.get(1).getPricePerUnit());
        assertEquals("x1.50", charges.get(2).getPricePerUnit());
        assertTrue(charges.get(3).getPricePerUnit().startsWith("3 "));
        List<FareItem> earned = groups.get(1);
        // The earnings group keeps all three rows even at zero. cash_payment 0 still shows as
        // $0.00, and provider_profit 4.25 closes the group under Other earning.
        assertEquals(3, earned.size());
        assertEquals("$0.00", earned.get(0).getPrice());
        assertEquals("$4.25", earned.get(2).getPrice());
        assertEquals("Other earning", earned.get(2).getSectionTitle());
    }

    @Test
    public void providerDetailStoresTheSessionOnlyOnSuccess() {
        String provider = "provider:{id:'p9',first_name:'Ana',is_approved:true,vehicle_ids:['v2','v3']}";
        // A failed response with error code 21 returns false, stores no session token and toasts
        // the code; the same provider then succeeds below.
        assertFalse(parser.parseProviderDetail(body("{success:false,error_code:21," + provider + "}", LoginResponse.class)));
        assertNull(preferences.getSessionToken());
        assertEquals("Something went wrong. Error code 21", ShadowToast.getTextOfLatestToast());

        // On success the token, provider id and approval are stored, and the first of vehicle_ids,
        // v2, becomes the selected vehicle. The pin URL goes to CurrentSession.
        assertTrue(parser.parseProviderDetail(body("{success:true,server_token:'tok'," + provider
                + ",vehicle_detail:{map_pin_image_url:'pins/car.png'}}", LoginResponse.class)));
        assertEquals("tok", preferences.getSessionToken());
        assertEquals("p9", preferences.getProviderId());
        assertTrue(preferences.isApproved());
        assertEquals("v2", preferences.getSelectedVehicleId());
        assertEquals("pins/car.png", CurrentSession.getInstance().getVehiclePinUrl());
    }

    @Test
    public void settingsAreStoredOnlyOnSuccess() {
        // is_login_by_phone is true in this failed response but must not be stored.
        assertFalse(parser.parseSettings(body("{success:false,error_code:5,is_login_by_phone:true}", SettingsResponse.class)));
        assertFalse(preferences.isLoginByPhone());

        assertTrue(parser.parseSettings(body("{success:true,is_login_by_email:true,is_login_by_phone:false,"
                + "is_referral_enabled:true,is_profile_picture_required:true,terms_and_condition_url:'https://t'}", SettingsResponse.class)));
        assertTrue(preferences.isLoginByEmail());
        assertFalse(preferences.isLoginByPhone());
        assertTrue(preferences.isReferralEnabled());
        assertTrue(preferences.isProfilePicRequired());
        assertEquals("https://t", preferences.getTermsUrl());
    }

    @Test
    public void httpErrorShowsItsCodeAndClosesTheProgressDialog() {
        // A plain activity is enough to host the progress dialog that checkResponse is expected to
        // close.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DialogUtils.showProgressDialog(activity, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Response.error builds a 503 with a text body. checkResponse returns false, toasts the
        // status and hides the dialog shown above.
        assertFalse(parser.checkResponse(Response.error(503, ResponseBody.create(MediaType.parse("text/plain"), "down"))));

        assertEquals("Server error. HTTP status 503", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
