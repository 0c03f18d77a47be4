/*
 * Shows a wallet top-up screen with two pages, card and PayPal, and charges the entered amount to
 * a card. On creation it binds the views and asks the server for the payment gateway. Only a
 * successful reply builds the pages and enables the pay button, so nothing can be paid before the
 * gateway is known. A tap on pay checks the amount and hands off to the card page, and payWithCard
 * then posts the card id, gateway id and amount. The progress dialog is shown before each request
 * and hidden in its callbacks.
 */
package com.veldedor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.grosmiths.provider.R;
import com.veldedor.adapter.FragmentTabsAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.fragment.CreditCardFragment;
import com.veldedor.fragment.PayPalFragment;
import com.veldedor.models.datamodels.PaymentGateway;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.PaymentGatewayResponse;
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
 * Payment cards and PayPal as two pages, and the wallet top-up: the entered amount is charged to
 * the default card. The pages are made once the server has named the payment gateway, whose key
 * and id the card page uses.
 */
public class PaymentActivity extends BaseActivity {

    public static final String TAG = PaymentActivity.class.getName();
    /**
     * Stays null until the gateway request succeeds; it is set just before the pages are built, so
     * the card page can read it from the moment it exists.
     */
    public PaymentGateway selectedPaymentGateway;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CustomFontEditTextView amountEditText;
    private CustomFontButton payButton;
    /**
     * Created only in setupPages, which also enables the pay button, so onClick reaches it only
     * after the gateway has loaded.
     */
    private CreditCardFragment creditCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initToolbar();
        setToolbarTitle(getString(R.string.text_payment));
        bindViews();
        setListeners();
        // Runs last, because its callbacks use the views bound above.
        loadPaymentGateway();
    }

    @Override
    protected void bindViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        amountEditText = findViewById(R.id.etAmount);
        payButton = findViewById(R.id.btnPay);
    }

    @Override
    protected void setListeners() {
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPay && validateForm()) {
            // The card page gets control only once the amount is valid; the charge request itself
            // is built in payWithCard.
            creditCardFragment.payWithSelectedCard();
        }
    }

    @Override
    protected boolean validateForm() {
        String amount = amountEditText.getText().toString();
        // The pattern needs at least one digit after an optional point, e.g. "12.5" and ".5" pass
        // while "5.", "-3" and "" fail. The zero test then rejects "0" and "0.00", and parseDouble
        // cannot meet text without digits.
        if (!amount.matches("\\d*\\.?\\d+") || Double.parseDouble(amount) == 0) {
            amountEditText.setError(getString(R.string.msg_plz_enter_amount));
            amountEditText.requestFocus();
            return false;
        }
        return true;
    }

    private void loadPaymentGateway() {
        DialogUtils.showProgressDialog(this, false);
        // The request body is the provider's base JSON from providerRequest, with nothing added.
        ApiClient.getRetrofit().create(ApiInterface.class).getPaymentGateway(ApiClient.jsonObjectToBody(providerRequest())).enqueue(new Callback<PaymentGatewayResponse>() {
            @Override
            public void onResponse(Call<PaymentGatewayResponse> call, Response<PaymentGatewayResponse> response) {
                // The dialog is hidden only inside this branch, after helper.checkResponse accepts
                // the response.
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        selectedPaymentGateway = response.body().getPaymentGateway();
                        // When the reply is unsuccessful, no pages are built and the pay button is
                        // not enabled here; only the server's message is shown.
                        setupPages();
                    } else {
                        DialogUtils.showMessage(response.body().getMessage(), PaymentActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentGatewayResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(PaymentActivity.this);
            }
        });
    }

    private void setupPages() {
        creditCardFragment = new CreditCardFragment();
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(creditCardFragment, getString(R.string.text_card));
        adapter.addFragment(new PayPalFragment(), getString(R.string.text_paypal));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        payButton.setEnabled(true);
    }

    /**
     * Adds the entered amount to the wallet, charged to the card through the gateway.
     */
    public void payWithCard(String cardId, String gatewayId) {
        DialogUtils.showProgressDialog(this, false);
        JSONObject object = providerRequest();
        try {
            object.put("card_id", cardId);
            object.put("payment_id", gatewayId);
            // The amount is read from the field again at this moment, e.g. "12.5" is sent as 12.5.
            object.put("amount", Double.parseDouble(amountEditText.getText().toString()));
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added.
            AppLogger.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).addWalletAmount(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showMessage(response.body().getMessage(), PaymentActivity.this);
                    if (response.body().isSuccess()) {
                        // The field is cleared only when the top-up succeeds, so after a failure
                        // the amount stays for another try.
                        amountEditText.setText("");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(PaymentActivity.this);
            }
        });
    }
}
