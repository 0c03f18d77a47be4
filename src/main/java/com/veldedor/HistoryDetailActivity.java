package com.veldedor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.grosmiths.provider.R;
import com.veldedor.adapter.StoreProductAdapter;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Address;
import com.veldedor.models.datamodels.DeliveryItem;
import com.veldedor.models.responsemodels.OrderDetailResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order: its store, customer and addresses, and its products by category with their
 * specifications. The extra "order_id" holds the order's id or its request id.
 */
public class HistoryDetailActivity extends BaseActivity {

    private CustomFontTextViewTitle storeText;
    private CustomFontTextView customerText, addressText;
    private RecyclerView productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        initToolbar();
        setToolbarTitle(getString(R.string.text_order_number));
        bindViews();
        loadOrder(getIntent().getStringExtra("order_id"));
    }

    private void loadOrder(String orderId) {
        DialogUtils.showProgressDialog(this, false);
        JSONObject parameters = providerRequest();
        try {
            parameters.put("order_id", orderId);
        } catch (JSONException e) {
            AppLogger.logError("HISTORY_DETAIL", e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getOrderDetail(ApiClient.jsonObjectToBody(parameters))
                .enqueue(new Callback<OrderDetailResponse>() {
                    @Override
                    public void onResponse(Call<OrderDetailResponse> call, Response<OrderDetailResponse> response) {
                        if (helper.checkResponse(response)) {
                            DialogUtils.hideProgressDialog();
                            if (response.body().isSuccess()) {
                                showOrder(response.body());
                            } else {
                                DialogUtils.showMessage(response.body().getMessage(), HistoryDetailActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderDetailResponse> call, Throwable t) {
                        AppLogger.logError("HISTORY_DETAIL", t);
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showNetworkErrorToast(HistoryDetailActivity.this);
                    }
                });
    }

    private void showOrder(OrderDetailResponse detail) {
        DeliveryItem item = detail.getOrder().getDeliveryItems().get(0);
        setToolbarTitle(getString(R.string.text_order_number) + " #" + item.getOrderNumber());
        storeText.setText(item.getStoreName());
        customerText.setText(item.getCustomerName());
        // After pick-up an order may carry no pick-up address any more.
        StringBuilder addresses = new StringBuilder();
        for (Address address : item.getPickupAddresses()) {
            addresses.append(address.getAddress()).append('\n');
        }
        for (Address address : item.getDestinationAddresses()) {
            addresses.append(address.getAddress()).append('\n');
        }
        addressText.setText(addresses.toString().trim());
        productList.setAdapter(new StoreProductAdapter(this, detail.getCategories(), detail.getCurrency(), true));
    }

    @Override
    protected void bindViews() {
        storeText = findViewById(R.id.tvOrderStore);
        customerText = findViewById(R.id.tvOrderCustomer);
        addressText = findViewById(R.id.tvOrderAddresses);
        productList = findViewById(R.id.rcvOrderProducts);
        productList.setLayoutManager(new LinearLayoutManager(this));
    }
}
