/*
 * Shows the provider's wallet transaction history in a RecyclerView, fetched from the server and
 * sorted newest first, and lets the user open a transaction's detail screen or cancel a withdrawal
 * request. onCreate caches the host activity, onCreateView finds the list view, and
 * onActivityCreated builds the list and adapter and then starts the first load. The adapter gets
 * this fragment and the same list object that the load callback clears, refills and sorts before
 * notifying the adapter. Confirming a cancel posts a cancel request and, on success, reloads the
 * whole list. Each request shows a progress dialog that both of its callbacks hide.
 */
package com.veldedor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.WalletTransactionActivity;
import com.veldedor.WalletTransactionDetailActivity;
import com.veldedor.adapter.WalletTransactionAdapter;
import com.veldedor.component.ConfirmDialog;
import com.veldedor.models.datamodels.WalletTransaction;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.WalletTransactionResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletTransactionFragment extends Fragment {
    public static final String TAG = WalletTransactionFragment.class.getName();
    private RecyclerView recyclerView;
    private WalletTransactionActivity activity;
    /**
     * This one instance is shared with the adapter; after setupRecycler it is only cleared and
     * refilled, never reassigned, so the adapter keeps seeing the current rows.
     */
    private ArrayList<WalletTransaction> transactions;
    private WalletTransactionAdapter adapter;
    /**
     * Kept so that confirmCancel can refuse to open a second dialog while one is still showing.
     */
    private ConfirmDialog cancelDialog;

    /**
     * compares two transaction dates, newest first
     */
    private int compareByDate(String s1, String s2) {
        try {
            // Both strings are parsed with isoDateFormat, re-rendered with dateFormat and
            // compared as text, so the order is the string order of dateFormat. Comparing date2
            // to date1 gives descending order.
            SimpleDateFormat sdf = activity.helper.isoDateFormat;
            SimpleDateFormat dayKeyFormat = activity.helper.dateFormat;
            // A ParseException from either string lands in the catch below.
            Date date1 = sdf.parse(s1);
            Date date2 = sdf.parse(s2);
            // If dateFormat leaves out the time of day, two entries from the same day render the
            // same text and compare as 0, and the stable Collections.sort keeps them in server
            // order.
            return dayKeyFormat.format(date2).compareTo(dayKeyFormat.format(date1));
        } catch (ParseException e) {
            // A failed parse is logged and the pair counts as equal, so one bad date does not stop
            // the sort.
            AppLogger.logError(WalletTransactionFragment.class.getName(), e);
            return 0;
        }
    }

    /**
     * setup recycler view and set initial adapter
     */
    private void setupRecycler() {
        transactions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletTransactionAdapter(this, transactions);
        recyclerView.setAdapter(adapter);
    }

    /**
     * load the transaction history from the server
     */
    private void loadTransactions() {
        DialogUtils.showProgressDialog(activity, false);
        JSONObject object = new JSONObject();
        try {
            // A JSONException is only logged, so the request still goes out with whatever fields
            // were put before it.
            object.put("server_token", activity.preferenceHelper.getSessionToken());
            object.put("id", activity.preferenceHelper.getProviderId());
            object.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }
        // enqueue runs the call asynchronously; the method returns at once and the list changes
        // only when onResponse runs.
        ApiClient.getRetrofit().create(ApiInterface.class).getWalletTransaction(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<WalletTransactionResponse>() {
            @Override
            public void onResponse(Call<WalletTransactionResponse> call, Response<WalletTransactionResponse> response) {
                DialogUtils.hideProgressDialog();
                // The body is only read after helper.checkResponse accepts the response.
                if (activity.helper.checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        // Rows are replaced in place and sorted newest first before
                        // adapter.notifyDataSetChanged() runs.
                        transactions.clear();
                        transactions.addAll(response.body().getData());
                        Collections.sort(transactions, new Comparator<WalletTransaction>() {
                            @Override
                            public int compare(WalletTransaction o1, WalletTransaction o2) {
                                return compareByDate(o1.getDate(), o2.getDate());
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else {
                        // When the server reports failure, its message is shown and the current
                        // list is left as it was.
                        DialogUtils.showMessage(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletTransactionResponse> call, Throwable t) {
                // On a network failure the list is also left unchanged; the dialog is hidden and a
                // toast shown.
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });
    }

    /**
     * cancel the withdrawal request
     */
    private void cancelRequest(String id) {
        DialogUtils.showProgressDialog(activity, false);
        JSONObject object = new JSONObject();
        try {
            // The withdrawal is named only by the id passed in from confirmCancel; a JSONException
            // here is likewise only logged.
            object.put("wallet_status", 5);
            object.put("id", id);
            object.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).cancelWithdrawalRequest(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                DialogUtils.hideProgressDialog();
                if (activity.helper.checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        // On success the whole list is fetched again instead of editing one row,
                        // so statuses and order come from the server; that reload shows its own
                        // progress dialog.
                        loadTransactions();
                    } else {
                        DialogUtils.showMessage(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_wallet_transection, container, false);
        recyclerView = view.findViewById(R.id.rcvWalletData);
        return view;
    }

    /**
     * open the selected transaction detail
     */
    public void openTransactionDetail(WalletTransaction transaction) {
        Intent intent = new Intent(activity, WalletTransactionDetailActivity.class);
        // This putExtra overload takes a Serializable or Parcelable value, so WalletTransaction
        // must be one of them; the detail screen reads it back under the key "BUNDLE".
        intent.putExtra("BUNDLE", transaction);
        startActivity(intent);
        // Called right after startActivity so the new screen slides in from the right while this
        // one slides out to the left.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other method reads activity. getActivity() must return a
        // WalletTransactionActivity, or this cast throws ClassCastException.
        activity = (WalletTransactionActivity) getActivity();
    }

    /**
     * ask for confirmation before cancelling the withdrawal request
     */
    public void confirmCancel(final String id) {
        // Repeated taps while the dialog is open return here instead of stacking dialogs.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        // Arguments are title, message, left button label and right button label; the left button
        // only dismisses, the right one confirms.
        cancelDialog = new ConfirmDialog(activity, activity.getResources().getString(R.string.text_cancel_wallet_request),
                activity.getResources().getString(R.string.msg_are_you_sure),
                activity.getResources().getString(R.string.text_cancel),
                activity.getResources().getString(R.string.text_ok)) {

            @Override
            public void onClickLeftButton() {
                dismiss();
            }

            @Override
            public void onClickRightButton() {
                // The request is asynchronous, so dismissing right after it is not delayed; its
                // progress dialog reports the outcome.
                cancelRequest(id);
                dismiss();
            }
        };
        cancelDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter must exist before loadTransactions, whose callback fills
        // transactions and calls adapter.notifyDataSetChanged().
        setupRecycler();
        loadTransactions();
    }
}
