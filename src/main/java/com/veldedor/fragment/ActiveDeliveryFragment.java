/*
 * Lists the provider's active delivery orders and keeps them current. onActivityCreated creates a
 * fresh order list and broadcast receiver, hooks up pull-to-refresh and builds the adapter over
 * that list. fetchActiveOrders posts the provider id and session token, replaces the list contents
 * from the response, and then refreshes the adapter, the empty view and the host's tab count.
 * While the fragment is started, an order-status or store-cancel broadcast triggers the same fetch
 * behind a progress dialog. A row tap is routed by the first delivery item's status to the ongoing
 * delivery, the completion screen or a status message.
 */
package com.veldedor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.veldedor.CompleteOrderActivity;
import com.veldedor.adapter.DeliveryAdapter;
import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;
import com.veldedor.models.datamodels.DeliveryItem;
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

public class ActiveDeliveryFragment extends Fragment implements View.OnClickListener {

    public SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DeliveryAdapter adapter;
    /**
     * The adapter holds this same list object, so fetches change it in place instead of assigning
     * a new list.
     */
    public ArrayList<DeliveryOrder> orders;
    /**
     * Set in onCreate by casting the host, so any host other than AvailableDeliveryActivity throws
     * ClassCastException. It supplies preferences, the response helper, tab counts and navigation.
     */
    private AvailableDeliveryActivity activity;
    private LinearLayout emptyView;
    private OrderStatusReceiver receiver;


    /**
     * Opens CompleteOrderActivity with its arguments wrapped in one bundle under "BUNDLE". The
     * payment entries are put explicitly as null, and the back-to-active flag travels as a
     * separate intent extra.
     */
    private void openCompleteOrder( DeliveryItem detailItem, String requestId, boolean isInvoice, boolean backToActiveDelivery) {
        Intent intent = new Intent(activity, CompleteOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("GO_TO_INVOICE", isInvoice);
        bundle.putParcelable("ORDER_PAYMENT", null);
        bundle.putString("PAYMENT", null);
        bundle.putParcelable("USER_DETAIL", detailItem);
        bundle.putString("request_id", requestId);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtra("BACK_TO_ACTIVE_DELIVERY", backToActiveDelivery);
        startActivity(intent);
        // Runs after startActivity so that the slide animation applies to this transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_delivery, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvActiveDelivery);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srlActiveDelivery);
        emptyView = (LinearLayout) view.findViewById(R.id.ivEmpty);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AvailableDeliveryActivity) getActivity();
    }

    public void fetchActiveOrders() {

        // A JSONException from put is only logged, so the request still goes out with whatever
        // fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id", activity.preferenceHelper.getProviderId());
            jsonObject.put("server_token", activity.preferenceHelper.getSessionToken());
        } catch (JSONException e) {
            AppLogger.logError("HOME_FRAGMENT", e);
        }
        // the request holds the server token, so only the provider id is logged
        AppLogger.log("GET_ACTIVE_ORDERS", jsonObject.optString("provider_id"));

        Call<ActiveOrdersResponse> call = ApiClient.getRetrofit().create(ApiInterface.class).getActiveOrders(ApiClient.jsonObjectToBody(jsonObject));
        call.enqueue(new Callback<ActiveOrdersResponse>() {
            @Override
            public void onResponse(Call<ActiveOrdersResponse> call, Response<ActiveOrdersResponse> response) {

                // The list is cleared and refilled rather than replaced, so the adapter built over
                // it sees the new orders.
                orders.clear();
                orders.addAll(activity.helper.parseDeliveryOrders(response));
                updateEmptyState();
                // After the first build, this call only notifies the adapter.
                setupRecyclerView();
                // Passes tab index 1 and the new order count to the host.
                activity.updateTabCount(1,orders.size());

                refreshLayout.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<ActiveOrdersResponse> call, Throwable t) {

                AppLogger.logError("HOME_FRAGMENT", t);
                // Hides the progress dialog that a broadcast-triggered fetch shows.
                DialogUtils.hideProgressDialog();
                refreshLayout.setRefreshing(false);
                DialogUtils.showNetworkErrorToast(activity);
            }
        });

    }

    /**
     * Builds the adapter and wires the RecyclerView only when adapter is null. Later calls just
     * notify the adapter, so the layout manager, divider and touch listener are not added twice to
     * the same RecyclerView.
     */
    public void setupRecyclerView() {
        if (adapter == null) {
            adapter = new DeliveryAdapter(activity,orders);
        } else {
            adapter.notifyDataSetChanged();
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
         recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DeliveryOrder order = orders.get(position);
                // Only the first delivery item's status decides where the tap goes.
                DeliveryItem deliveryItem = order.getDeliveryItems().get(0);
                switch (deliveryItem.getDeliveryStatus()) {
                    // Statuses 11, 13, 15, 17, 19 and 21 open the ongoing delivery by request id.
                    // Status 25 opens the completion screen at its invoice with a way back to this
                    // list. Any other status shows a message with the raw status number.
                    case 11:
                    case 13:
                    case 15:
                    case 17:
                    case 19:
                    case 21:
                        activity.openActiveDelivery(order.getRequestId());
                        break;

                    case 25:
                        openCompleteOrder(deliveryItem, order.getRequestId(), true, true);
                        break;
                    default:
                        DialogUtils.showMessage(activity.getResources().getString(R.string.text_delivery_status)+" "+deliveryItem.getDeliveryStatus(), activity);
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, registered in onStart and unregistered in onStop. Those two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        receiver = new OrderStatusReceiver();
        // A rebuilt view gets a new list and a new adapter for its own RecyclerView.
        orders = new ArrayList<>();
        adapter = null;

        // A swipe reloads the list, and both fetch callbacks turn the refresh indicator off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

               fetchActiveOrders();
            }
        });
        // Wires the RecyclerView over the still-empty list so it is ready before any fetch
        // returns.
        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();


        // The receiver listens for two actions, and both lead to the same reload.
        IntentFilter intentFilterRequest = new IntentFilter();
        intentFilterRequest.addAction("veldedor.provider.ORDER_STATUS");
        intentFilterRequest.addAction("veldedor.provider.STORE_CANCELED_REQUEST");

        activity.registerReceiver(receiver, intentFilterRequest);


    }

    @Override
    public void onStop() {
        super.onStop();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
    }

    private class OrderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DialogUtils.showProgressDialog(activity,false);
            fetchActiveOrders();
        }

    }
    /**
     * Shows the empty placeholder and hides the list when there are no orders, and does the
     * reverse otherwise.
     */
    private void updateEmptyState(){
        if(orders.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
