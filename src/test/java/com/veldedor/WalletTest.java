/*
 * Robolectric tests for the wallet screens, run against the stub server. These are the two-page
 * WalletTransactionActivity (page 0 for history, page 1 for withdrawal requests), its two detail
 * screens, WithdrawalActivity and BankDetailActivity. Each test builds its server data from
 * PROVIDER plus the list fragments it needs, through start, which also logs in as p1. The list and
 * page helpers find a page's RecyclerView through the fragment manager and wait for its rows.
 * Tests then act through taps and check both the screen and the store.
 */
package com.veldedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.grosmiths.provider.R;
import com.veldedor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Always included by start; it gives p1 its token and its wallet currency.
     */
    static final String PROVIDER = "'providers':[{'id':'p1','server_token':'t1','wallet_currency_code':'USD'}]";
    /**
     * h3 belongs to p2, so p1's history shows only h1 and h2.
     */
    static final String HISTORY = "'wallet_history':["
            + "{'id':'h1','provider_id':'p1','created_at':'2024-03-01T09:15:00.000Z','status':6,'direction':1,'amount':42.5,'credit_currency':'USD'},"
            + "{'id':'h2','provider_id':'p1','created_at':'2024-03-04T11:05:00.000Z','status':1,'direction':1,'amount':20,'credit_currency':'USD'},"
            + "{'id':'h3','provider_id':'p2','created_at':'2024-03-05T11:05:00.000Z','status':1,'direction':1,'amount':9,'credit_currency':'USD'}]";
    /**
     * The tests expect r2 to be the only request that can still be cancelled.
     */
    static final String REQUESTS = "'wallet_requests':["
            + "{'id':'r1','unique_id':'W101','provider_id':'p1','created_at':'2024-03-03T10:00:00.000Z','wallet_status':4,'requested_amount':15,'approved_amount':15,'currency':'USD'},"
            + "{'id':'r2','unique_id':'W102','provider_id':'p1','created_at':'2024-03-05T08:30:00.000Z','wallet_status':1,'requested_amount':10,'currency':'USD'}]";
    /**
     * b2 starts as the selected account, and b1 does not.
     */
    static final String BANKS = "'bank_accounts':["
            + "{'id':'b1','provider_id':'p1','account_number':'111','account_holder_name':'Ana','routing_number':'9','is_selected':false},"
            + "{'id':'b2','provider_id':'p1','account_number':'222','account_holder_name':'Ana','routing_number':'8','is_selected':true}]";

    /**
     * Joins the fragments into one object. For example, start(REQUESTS) yields "{" + PROVIDER +
     * "," + REQUESTS + "}". The login values match PROVIDER.
     */
    static StubServer start(String... lists) {
        StubServer server = TestServer.start("{" + PROVIDER + "," + String.join(",", lists) + "}");
        PreferenceHelper preferences = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        preferences.putProviderId("p1");
        preferences.putServerToken("t1");
        return server;
    }

    static JsonObject item(StubServer server, String list, String id) {
        return server.find(list, "id", id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Compares the adapter's item count, not the laid-out children, so rows beyond the screen
     * still count. At least one child must exist before a test reads getChildAt(0).
     */
    static RecyclerView list(WalletTransactionActivity activity, int page, int rows) {
        TestServer.await(() -> page(activity, page) != null && page(activity, page).getChildCount() > 0
                && page(activity, page).getAdapter().getItemCount() == rows);
        return page(activity, page);
    }

    static RecyclerView page(WalletTransactionActivity activity, int page) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Pages are taken in the fragment manager's order, and null is returned until that page's
        // fragment is attached. The fragment's root view is cast to RecyclerView.
        return fragments.size() > page ? (RecyclerView) fragments.get(page).getView() : null;
    }

    @Test
    public void historyListsTheProvidersEntriesNewestFirstAndATapOpensOne() {
        start(HISTORY, REQUESTS);
        WalletTransactionActivity activity = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        // h2 has the later created_at, so it is row 0 with h1 below it, and h3 of provider p2 is
        // left out. The amount 42.5 appears with two decimals and a plus sign.
        RecyclerView history = list(activity, 0, 2);
        View row = history.getChildAt(0);
        assertEquals("ID h2", text(row, R.id.tvWithdrawalID));
        assertEquals("+42.50 USD", text(history.getChildAt(1), R.id.tvTransactionAmount));
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // Rows are opened through a touch DOWN then UP at their centre, not through performClick.
        history.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletDetailActivity.class.getName(), intent.getComponent().getClassName());
        String detail = text(Robolectric.buildActivity(WalletDetailActivity.class, intent).setup().get().getWindow().getDecorView(), R.id.tvWalletDetail);
        // h2 is the row that opened, so the detail shows its id, origin and amount.
        assertTrue(detail, detail.contains("ID: h2") && detail.contains("Added by admin") && detail.contains("+20.00 USD"));
    }

    @Test
    public void cancelIsOfferedOnlyForOpenRequestsAndCancelsAfterConfirming() {
        StubServer server = start(REQUESTS);
        WalletTransactionActivity activity = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        // r2 has the later created_at, so it is row 0 and offers cancel, while r1 in row 1 does
        // not.
        RecyclerView requests = list(activity, 1, 2);
        assertEquals(View.GONE, requests.getChildAt(1).findViewById(R.id.tvCancelWalletRequest).getVisibility());
        requests.getChildAt(0).findViewById(R.id.tvCancelWalletRequest).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button of the confirmation dialog confirms the cancel.
        confirm.findViewById(R.id.btnDialogAlertRight).performClick();
        TestServer.await(() -> "Cancelled".equals(text(requests.getChildAt(0), R.id.tvTransactionState)));
        // The store must hold the new status for r2, and the row must no longer offer cancel.
        assertEquals(5, item(server, "wallet_requests", "r2").get("wallet_status").getAsInt());
        assertEquals(View.GONE, requests.getChildAt(0).findViewById(R.id.tvCancelWalletRequest).getVisibility());
    }

    @Test
    public void anUnreachableServerEndsTheSpinnerAndSaysSo() {
        StubServer server = start(REQUESTS);
        // Only the history call is dropped. The requests page still loads afterwards.
        server.faults.put("getWalletHistory", StubServer.DROP);
        WalletTransactionActivity activity = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        TestServer.assertUnreachable();
        RecyclerView requests = list(activity, 1, 2);
        server.faults.put("cancelWithdrawalRequest", StubServer.DROP);
        requests.getChildAt(0).findViewById(R.id.tvCancelWalletRequest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        TestServer.assertUnreachable();
        // The dropped cancel must leave r2's status as it was.
        assertEquals(1, item(server, "wallet_requests", "r2").get("wallet_status").getAsInt());
    }

    @Test
    public void aRequestRowOpensItsDetail() {
        start(REQUESTS);
        WalletTransactionActivity activity = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        // Row 1 is r1, the older request, whose detail shows the approved amount.
        list(activity, 1, 2).getChildAt(1).findViewById(R.id.llProduct).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String detail = text(Robolectric.buildActivity(WalletTransactionDetailActivity.class, intent).setup().get().getWindow().getDecorView(), R.id.tvWalletDetail);
        assertTrue(detail, detail.contains("ID: W101") && detail.contains("Completed")
                && detail.contains("Approved amount: 15.00 USD") && detail.contains("Bank transfer"));
    }

    @Test
    public void theWithdrawalTabOpensAWithdrawalAndReloadsAfterIt() {
        StubServer server = start(REQUESTS);
        WalletTransactionActivity activity = Robolectric.buildActivity(WalletTransactionActivity.class).setup().get();
        RecyclerView requests = list(activity, 1, 2);
        // The icon is hidden on the history page and is used only after switching to the requests
        // page.
        assertEquals(View.GONE, activity.toolbarRightIcon.getVisibility());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        activity.toolbarRightIcon.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WithdrawalActivity.class.getName(), intent.getComponent().getClassName());
        // Stands in for WithdrawalActivity by copying r2 as r3 straight into the store. The OK
        // result must then make page 1 reload to three rows.
        JsonObject sent = item(server, "wallet_requests", "r2").deepCopy();
        sent.addProperty("id", "r3");
        server.list("wallet_requests").add(sent);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        list(activity, 1, 3);
    }

    @Test
    public void aWithdrawalGoesToTheSelectedAccount() {
        StubServer server = start(HISTORY, BANKS);
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinnerBank);
        TestServer.await(() -> spinner.getCount() == 2);
        // Position 1 is b2, the account marked selected.
        assertEquals(1, spinner.getSelectedItemPosition());
        ((TextView) activity.findViewById(R.id.etAmount)).setText("12.5");
        activity.findViewById(R.id.btnWithdrawal).performClick();
        // The activity finishes after a successful request, so the store is read only after that.
        TestServer.await(activity::isFinishing);
        JsonArray requests = server.list("wallet_requests");
        JsonObject request = requests.get(0).getAsJsonObject();
        assertEquals(1, requests.size());
        assertEquals("b2", request.get("bank_account_id").getAsString());
        assertEquals(12.5, request.get("requested_amount").getAsDouble(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aWithdrawalNeedsAnAccountAndAnAmount() {
        StubServer server = start("'bank_accounts':[]");
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        // Waits for the bank account load to end, signalled by the latest dialog closing, before
        // pressing the button.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) activity.findViewById(R.id.etAmount)).setText("5");
        activity.findViewById(R.id.btnWithdrawal).performClick();
        assertEquals(activity.getString(R.string.msg_no_bank_account), ShadowToast.getTextOfLatestToast());

        // This resets the same shared server, so server still refers to it. Now both accounts
        // exist, and only the empty amount can block the request.
        start(HISTORY, BANKS);
        WithdrawalActivity second = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        TestServer.await(() -> ((Spinner) second.findViewById(R.id.spinnerBank)).getCount() == 2);
        second.findViewById(R.id.btnWithdrawal).performClick();
        assertNotNull(((TextView) second.findViewById(R.id.etAmount)).getError());
        assertEquals(0, server.list("wallet_requests").size());
    }

    @Test
    public void aRefusedWithdrawalShowsTheServersMessage() {
        StubServer server = start(HISTORY, BANKS);
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        TestServer.await(() -> ((Spinner) activity.findViewById(R.id.spinnerBank)).getCount() == 2);
        ((TextView) activity.findViewById(R.id.etAmount)).setText("70");
        activity.findViewById(R.id.btnWithdrawal).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The wallet holds less than 70.0", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, server.list("wallet_requests").size());
    }

    @Test
    public void bankAccountsAreSelectedAndDeleted() {
        StubServer server = start(BANKS);
        BankDetailActivity activity = Robolectric.buildActivity(BankDetailActivity.class).setup().get();
        RecyclerView accounts = activity.findViewById(R.id.rcvBankDetail);
        TestServer.await(() -> accounts.getChildCount() == 2);
        // Tapping b1 selects it and clears b2 in the store. Deleting b1 then leaves b2, which the
        // store marks selected again and its row shows as selected.
        accounts.getChildAt(0).performClick();
        TestServer.await(() -> accounts.getChildAt(0).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
        assertFalse(item(server, "bank_accounts", "b2").get("is_selected").getAsBoolean());
        accounts.getChildAt(0).findViewById(R.id.ivDeleteBankDetail).performClick();
        TestServer.await(() -> accounts.getChildCount() == 1);
        assertEquals(1, server.list("bank_accounts").size());
        assertTrue(item(server, "bank_accounts", "b2").get("is_selected").getAsBoolean());
        assertEquals(View.VISIBLE, accounts.getChildAt(0).findViewById(R.id.ivSelected).getVisibility());
    }
}
