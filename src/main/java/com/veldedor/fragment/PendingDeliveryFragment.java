/*
 * Lists the provider's new delivery orders in a swipe-to-refresh list inside
 * AvailableDeliveryActivity. loadOrders posts the provider id and session token, refills the
 * orders list in place, toggles the empty view and passes the count to updateTabCount with index
 * 0. The adapter is built once per view and holds that same list object, so later loads only
 * notify it. While the fragment is resumed, it is the activity's refresh listener and the
 * activity's updates run; onPause undoes both.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.BaseActivity;
import com.veldedor.adapter.PendingDeliveryAdapter;
import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;
import com.veldedor.models.datamodels.DeliveryOrder;
import com.veldedor.models.responsemodels.ActiveOrdersResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.grosmiths.provider.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingDeliveryFragment extends Fragment implements View.OnClickListener, BaseActivity.OnDeliveryRefreshListener {

    /**
     * UI fields
     */
    private RecyclerView ordersList;
    /**
     * Public; both callbacks of loadOrders switch its refreshing indicator off.
     */
    public SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyView;

    /* Arrays */
    public ArrayList<DeliveryOrder> orders;

    /* Adapters */
    private PendingDeliveryAdapter adapter;

    /**
     * Host activity, cast in onCreate; it supplies preferences, the response helper, the tab count
     * and order opening.
     */
    private AvailableDeliveryActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_delivery, container, false);
        ordersList = (RecyclerView) view.findViewById(R.id.rcvPendingDelivery);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srlPendingDelivery);
        emptyView = (LinearLayout) view.findViewById(R.id.ivEmpty);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AvailableDeliveryActivity) getActivity();
    }

    /* Hide list when there is no item */
    private void updateEmptyState() {
        if (orders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            ordersList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            ordersList.setVisibility(View.VISIBLE);
        }
    }

    /* Load new request from server*/
    public void loadOrders() {
        // The request carries only the stored provider id and session token.
        JSONObject object = new JSONObject();
        try {
            object.put("provider_id", activity.preferenceHelper.getProviderId());
            object.put("server_token", activity.preferenceHelper.getSessionToken());
        } catch (JSONException e) {
            AppLogger.logError("HOME_FRAGMENT", e);
        }

        ApiClient.getRetrofit().create(ApiInterface.class).getNewOrder(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<ActiveOrdersResponse>() {

            @Override
            public void onResponse(Call<ActiveOrdersResponse> call, Response<ActiveOrdersResponse> response) {
                // Cleared and refilled rather than replaced, because the adapter keeps a reference
                // to this same list object and would not see a new one.
                orders.clear();
                orders.addAll(activity.helper.parseDeliveryOrders(response));
                updateEmptyState();
                // The adapter exists by now, so setupAdapter just notifies it and the refilled
                // list is redrawn.
                setupAdapter();
                activity.updateTabCount(0, orders.size());
                swipeRefresh.setRefreshing(false);
                DialogUtils.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ActiveOrdersResponse> call, Throwable th) {
                AppLogger.logError("HOME_FRAGMENT", th);
                // On failure the old orders stay on screen; only the indicators are cleared before
                // the network toast is shown.
                swipeRefresh.setRefreshing(false);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });

    }

    /**
     * The first call builds the adapter, layout manager, divider and click listener; each later
     * call only notifies. The decoration and touch listener are therefore added once per adapter,
     * and onActivityCreated resets the adapter for a rebuilt view.
     */
    public void setupAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.adapter = new PendingDeliveryAdapter(this.activity, orders);
        this.ordersList.setLayoutManager(new LinearLayoutManager(this.activity));
        this.ordersList.setAdapter(this.adapter);
        this.ordersList.addItemDecoration(new DividerItemDecoration(this.activity, LinearLayoutManager.VERTICAL));
        this.ordersList.addOnItemTouchListener(new RecyclerItemClickListener(this.activity, ordersList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                 // The position indexes orders directly, which lines up with the rows because the
                 // adapter shows this same list.
                 activity.openOrder(orders.get(position).getId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must exist before setupAdapter runs, because the adapter is constructed with
        // it.
        // A rebuilt view gets a new list and a new adapter for its own RecyclerView.
        orders = new ArrayList<>();
        adapter = null;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        // Builds the adapter over the still-empty list; rows appear once loadOrders runs, from a
        // swipe or from onDeliveryRefresh.
        setupAdapter();
    }

    @Override
    public void onClick(View v) {

    }


    /* Reload orders and show the refresh indicator */
    @Override
    public void onDeliveryRefresh() {
        loadOrders();
        // The loadOrders callbacks switch the indicator off again when the reply or failure
        // arrives.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which clears the listener and stops updates, so both are active
        // only while the fragment is resumed.
        activity.setOnDeliveryRefreshListener(this);
        activity.startUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.setOnDeliveryRefreshListener(null);
        activity.stopUpdates();
    }
}
