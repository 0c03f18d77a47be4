/*
 * Shows the wallet transaction history and opens a detail screen for a tapped entry. onCreate
 * takes the host WalletTransactionActivity, onCreateView binds the list view, and
 * onActivityCreated builds the list and adapter before requesting the history. The server's
 * entries replace the list contents in place, are sorted with compareDates in reverse order of the
 * day part of their creation time, and are then redrawn. A tap passes the chosen WalletHistory to
 * WalletDetailActivity.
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

import com.veldedor.WalletDetailActivity;
import com.veldedor.WalletTransactionActivity;
import com.veldedor.adapter.WalletHistoryAdapter;
import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;
import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.models.responsemodels.WalletHistoryResponse;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Fragment is responsible to show User all old transaction.
 */

public class WalletHistoryFragment extends Fragment {

    public static final String TAG = WalletHistoryFragment.class.getName();

    private RecyclerView recyclerView;
    /**
     * Created once in setupList and only refilled in place, since the adapter and the click
     * handler both read this same list.
     */
    private ArrayList<WalletHistory> transactions;
    private WalletTransactionActivity activity;
    private WalletHistoryAdapter adapter;


    /**
     * This method compare to dates.
     *
     * @param date1 date 1.
     * @param date2 date 2.
     * @return <p>negative, zero or positive so that the later date comes first</p>
     */
    private int compareDates(String date1, String date2) {
        // Both ISO timestamps are reformatted with helper.dateFormat, and the two strings are
        // compared with date2 first, which reverses the order. If date2's string sorts after
        // date1's, the result is positive and date1's entry goes later. Entries with equal strings
        // compare as 0, and Collections.sort is stable, so they keep the server's order. A
        // timestamp that fails to parse also yields 0.
        try {
            SimpleDateFormat sdf = activity.helper.isoDateFormat;
            SimpleDateFormat dayKeyFormat = activity.helper.dateFormat;
            String secondDay = dayKeyFormat.format(sdf.parse(date2));
            String firstDay = dayKeyFormat.format(sdf.parse(date1));
            return secondDay.compareTo(firstDay);
        } catch (ParseException ex) {
            AppLogger.logError(WalletHistoryResponse.class.getName(), ex);
            return 0;
        }

    }

    private void openTransactionDetail(WalletHistory historyEntry) {

        final Intent intent = new Intent(activity, WalletDetailActivity.class);
        // The entry is passed to the detail screen under the extra key BUNDLE.
        intent.putExtra("BUNDLE", historyEntry);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Loads all old transactions from the server.
     */
    private void loadHistory() {
        // The body sends the provider id under the key id, where the card requests use user_id.
        DialogUtils.showProgressDialog(activity, false);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("id", activity.preferenceHelper.getProviderId());
            jsonObject.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }

        // Calling Integrated web services.
        ApiClient.getRetrofit().create(ApiInterface.class).getWalletHistory(ApiClient.jsonObjectToBody(jsonObject)).enqueue(new Callback<WalletHistoryResponse>() {
            @Override
            public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
                // Logs the raw body as JSON before any check.
                AppLogger.log("WALLET_HISTORY", ApiClient.toJson(response.body()));

                // The progress dialog is hidden before checkResponse runs, so it closes whatever
                // the response holds.
                DialogUtils.hideProgressDialog();
                if (activity.helper.checkResponse(response)) {

                    if (response.body().isSuccess()) {
                        //update History list
                        transactions.clear();
                        transactions.addAll(response.body().getWalletHistory());
                        // Sorting happens before notifyDataSetChanged, so the adapter draws the
                        // list in its final order.
                        Collections.sort(transactions, new Comparator<WalletHistory>() {
                            @Override
                            public int compare(WalletHistory o1, WalletHistory o2) {
                                return compareDates(o1.getCreatedAt(), o2.getCreatedAt());
                            }
                        });
                        adapter.notifyDataSetChanged();

                    } else {
                        DialogUtils.showToast(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });

    }


    /**
     * This method set up the recyclerview.
     */
    private void setupList() {
        // Builds the list and the adapter once over transactions; click positions index straight
        // into that same list.
        transactions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WalletHistoryAdapter(this, transactions);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openTransactionDetail(transactions.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_history, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvWalletData);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless getActivity() returns a
        // WalletTransactionActivity, and every later step uses activity.
        activity = (WalletTransactionActivity) getActivity();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList must run first, because loadHistory's callback fills transactions and calls
        // adapter.notifyDataSetChanged().
        setupList();
        loadHistory();
    }


}
