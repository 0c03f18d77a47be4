package com.veldedor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.grosmiths.provider.R;
import com.veldedor.fragment.FeedbackFragment;
import com.veldedor.fragment.InvoiceFragment;
import com.veldedor.models.datamodels.DeliveryItem;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.datamodels.User;

/**
 * Completes a delivered order: the invoice, then the provider's rating of the store, or of the
 * customer when the order has no store. Everything but "BACK_TO_ACTIVE_DELIVERY" comes in the
 * "BUNDLE" extra.
 */
public class CompleteOrderActivity extends BaseActivity {

    public Order order;
    public String payment, requestId;
    public boolean showCashMessage;
    public Object activeOrder, activeRequest;
    public User customer, deliveryPerson;
    public Store store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);
        initToolbar();
        setToolbarTitle(getString(R.string.text_invoice));
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        order = bundle.getParcelable("ORDER_PAYMENT");
        payment = bundle.getString("PAYMENT");
        requestId = bundle.getString("request_id");
        DeliveryItem detail = bundle.getParcelable("USER_DETAIL");
        activeOrder = detail;
        activeRequest = requestId;
        customer = new User(detail.getUserFirstName(), detail.getUserLastName(), detail.getUserImage());
        if (!TextUtils.isEmpty(detail.getStoreName())) {
            store = new Store(detail.getStoreName(), detail.getStoreImage());
        }
        showFragment(bundle.getBoolean("GO_TO_INVOICE") ? new InvoiceFragment() : new FeedbackFragment());
    }

    public void onInvoiceShown() {
        showFragment(new FeedbackFragment());
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.completeOrderContainer, fragment).commit();
    }
}
