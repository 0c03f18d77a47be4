/*
 * Shows the invoice of a completed order inside CompleteOrderActivity: rows for time, distance and
 * payment mode, rows for wallet, cash or card and promo payments, a fare breakdown list and the
 * total. The order comes from the activity when it already holds one; otherwise fetchInvoice loads
 * it, along with the payment text and currency, from the server. Both paths then run the same four
 * fill steps, all of which read order and need it set. The submit button posts that the provider
 * has seen the invoice and, on success, hands control back to the activity through onInvoiceShown.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldedor.CompleteOrderActivity;
import com.veldedor.adapter.InvoiceAdapter;
import com.veldedor.component.CustomFontButton;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.InvoiceItem;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.InvoiceResponse;
import com.veldedor.models.singleton.CurrentSession;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.grosmiths.provider.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceFragment extends Fragment implements View.OnClickListener {
    private CustomFontButton submitButton;
    private CustomFontTextViewTitle totalText;
    private RecyclerView invoiceList;
    /**
     * Set from activity.order or from the fetched invoice; every fill method reads it without a
     * null check.
     */
    private Order order;
    private CompleteOrderActivity activity;
    private LinearLayout distanceLayout, paymentLayout;
    private CustomFontTextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_invoice, container, false);
        distanceLayout = view.findViewById(R.id.llInvoiceDistance);
        paymentLayout = view.findViewById(R.id.llInvoicePayment);
        submitButton = view.findViewById(R.id.btnInvoiceSubmit);
        totalText = view.findViewById(R.id.tvOderTotal);
        invoiceList = view.findViewById(R.id.rcvInvoice);
        messageText = view.findViewById(R.id.tvInvoiceMsg);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires getActivity() to yield a CompleteOrderActivity. Every later method
        // reads the order, ids and helpers through this field.
        super.onCreate(savedInstanceState);
        activity = (CompleteOrderActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submitButton.setOnClickListener(this);
        order = activity.order;
        // When the activity already holds an order, no request is made; otherwise filling waits
        // for the reply to fetchInvoice.
        if (order != null) {
            setupRecyclerView();
            populateDistanceItems();
            populateInvoiceItems();
            // The activity's showCashMessage is inverted to fit the hide parameter, while a
            // fetched invoice always passes false.
            updatePaymentText(!activity.showCashMessage);
        } else {
            fetchInvoice(activity.requestId);
        }
        // Hides submit when the activity has neither an active order nor an active request,
        // leaving the invoice read-only.
        if (activity.activeOrder == null && activity.activeRequest == null) {
            submitButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInvoiceSubmit:
                markInvoiceShown(activity.requestId);
                break;
        }
    }

    /**
     * The cash-pay message shows only for a cash order when hideCashMessage is false. Example: a cash order
     * with showCashMessage true passes false here, so msg_pay_cash is shown.
     */
    private void updatePaymentText(boolean hideCashMessage) {
        if (order.isPaymentModeCash() && !hideCashMessage) {
            messageText.setText(getResources().getString(R.string.msg_pay_cash));
        } else {
            messageText.setText(getResources().getString(R.string.msg_pay_other));
        }
    }


    /**
     * Builds two or three payment items, in order: wallet first, then cash or card by payment
     * mode, then promo only when its amount is above zero. It then writes them into the child rows
     * of paymentLayout by index.
     */
    private void populateInvoiceItems() {
        String currency = CurrentSession.getInstance().getCurrency();
        List<InvoiceItem> paymentItems = new ArrayList<>();
        paymentItems.add(createInvoiceItem(getResources().getString(R.string.text_wallet),
                formatPrefixedAmount(currency, order.getWalletPayment()), R.drawable.ic_wallet));
        if (order.isPaymentModeCash()) {
            paymentItems.add(createInvoiceItem(getResources().getString(R.string.text_cash),
                    formatPrefixedAmount(currency, order.getCashPayment()), R.drawable.ic_cash));
        } else {
            paymentItems.add(createInvoiceItem(getResources().getString(R.string.text_card),
                    formatPrefixedAmount(currency, order.getCardPayment()), R.drawable.ic_credit_card));
        }
        if (order.getPromoPayment() > 0) {
            // The loop below reads child row i for item i, so the promo item gets its own inflated
            // row here before the loop runs. Example: a promo of 2.5 makes three items, and the
            // third reads this new row.
            paymentLayout.addView(LayoutInflater.from(activity).inflate(R.layout.layout_invoice_item, null));
            paymentItems.add(createInvoiceItem(getResources().getString(R.string.text_promo),
                    formatPrefixedAmount(currency, order.getPromoPayment()), R.drawable.ic_promo_code));
        }
        int itemCount = paymentItems.size();
        for (int i = 0; i < itemCount; i++) {
            // Each row must be a LinearLayout whose child 0 is the icon ImageView and child 1 is a
            // LinearLayout holding the title and value text views; the casts fail otherwise.
            LinearLayout view = (LinearLayout) paymentLayout.getChildAt(i);
            ImageView imageView = (ImageView) view.getChildAt(0);
            imageView.setImageDrawable(AppCompatResources.getDrawable(activity, paymentItems.get(i).getIcon()));
            LinearLayout container = (LinearLayout) view.getChildAt(1);
            ((CustomFontTextView) container.getChildAt(0)).setText(paymentItems.get(i).getTitle());
            ((CustomFontTextView) container.getChildAt(1)).setText(paymentItems.get(i).getValue());
        }
        // The total uses the same currency prefix and amount format as the rows.
        totalText.setText(currency + activity.helper.amountFormat.format(order.getTotal()));
    }

    private InvoiceItem createInvoiceItem(String title, String value, int icon) {
        InvoiceItem invoiceItem = new InvoiceItem();
        invoiceItem.setTitle(title);
        invoiceItem.setValue(value);
        invoiceItem.setIcon(icon);
        return invoiceItem;
    }

    /**
     * The number's text comes from helper.amountFormat, with the unit appended, for
     * example a distance followed by the km or mile string.
     */
    private String formatSuffixedAmount(Double value, String suffix) {
        return activity.helper.amountFormat.format(value) + suffix;
    }

    /**
     * The prefix comes before the formatted number, as with the session currency in front of the
     * wallet amount.
     */
    private String formatPrefixedAmount(String prefix, Double value) {
        return prefix + activity.helper.amountFormat.format(value);
    }

    /**
     * Fills the first three rows of distanceLayout with total time, total distance with its km or
     * mile unit, and activity.payment, whose icon is cash or card by payment mode. The rows follow
     * the same layout rule as the payment rows.
     */
    private void populateDistanceItems() {
        List<InvoiceItem> distanceItems = new ArrayList<>();
        String distanceUnit = order.isDistanceUnitMile() ? getResources().getString(R.string.unit_mile) : getResources().getString(R.string.unit_km);
        distanceItems.add(createInvoiceItem(getResources().getString(R.string.text_time_h_m),
                DialogUtils.formatTime(order.getTotalTime()), R.drawable.ic_wall_clock));
        distanceItems.add(createInvoiceItem(getResources().getString(R.string.text_distance),
                formatSuffixedAmount(order.getTotalDistance(),distanceUnit),
                R.drawable.ic_route));
        // activity.payment is shown as it stands, whether the activity supplied it or fetchInvoice
        // stored it.
        distanceItems.add(createInvoiceItem(getResources().getString(R.string.text_pay),
                activity.payment
                , order.isPaymentModeCash() ? R.drawable.ic_cash : R.drawable.ic_credit_card));
        int itemCount = distanceItems.size();
        for (int i = 0; i < itemCount; i++) {
            LinearLayout view = (LinearLayout) distanceLayout.getChildAt(i);
            ImageView imageView = (ImageView) view.getChildAt(0);
            imageView.setImageDrawable(AppCompatResources.getDrawable(activity, distanceItems.get(i).getIcon()));
            LinearLayout container = (LinearLayout) view.getChildAt(1);
            ((CustomFontTextView) container.getChildAt(0)).setText(distanceItems.get(i).getTitle());
            ((CustomFontTextView) container.getChildAt(1)).setText(distanceItems.get(i).getValue());
        }
    }

    private void setupRecyclerView() {
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        // The fare breakdown list is built by helper.buildFareDetails from the current order, and
        // each fill sets a new adapter.
        invoiceList.setAdapter(new InvoiceAdapter(activity.helper.buildFareDetails(order)));
    }


    /**
     * Posts that the provider has seen the invoice for requestId. Only a successful reply calls
     * activity.onInvoiceShown; a refusal shows the server's message, and a network failure shows a
     * toast.
     */
    private void markInvoiceShown(String requestId) {
        DialogUtils.showProgressDialog(activity, false);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("server_token", activity.preferenceHelper.getSessionToken());
            parameters.put("provider_id", activity.preferenceHelper.getProviderId());
            parameters.put("request_id", requestId);
            parameters.put("is_provider_show_invoice", true);
        } catch (JSONException e) {
            AppLogger.logError(InvoiceFragment.class.getName(), e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<ApiResponse> call = apiInterface.setShowInvoice(ApiClient.jsonObjectToBody(parameters));
        call.enqueue(new Callback<ApiResponse>() {
                   @Override
                   public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                       DialogUtils.hideProgressDialog();
                       // The progress dialog is hidden before the response check, so it closes on
                       // every reply.
                       if (!activity.helper.checkResponse(response)) return;
                       if (response.body().isSuccess()) {
                           activity.onInvoiceShown();
                       } else {
                           DialogUtils.showMessage(response.body().getMessage(), activity);
                       }
                   }

                   @Override
                   public void onFailure(Call<ApiResponse> call, Throwable t) {
                       AppLogger.logError("INVOICE_FRAGMENT", t);
                       DialogUtils.hideProgressDialog();
                       DialogUtils.showNetworkErrorToast(activity);
                   }
               }
        );
    }

    /**
     * Loads the invoice for requestId. On success it stores the payment text on the activity,
     * replaces order, sets the session currency, then fills the screen.
     */
    private void fetchInvoice(String requestId) {
        DialogUtils.showProgressDialog(activity, false);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("server_token", activity.preferenceHelper.getSessionToken());
            parameters.put("provider_id", activity.preferenceHelper.getProviderId());
            parameters.put("request_id", requestId);
        } catch (JSONException e) {
            AppLogger.logError(InvoiceFragment.class.getName(), e);
        }

        ApiInterface apiInterface = ApiClient.getRetrofit().create(ApiInterface.class);
        Call<InvoiceResponse> call = apiInterface.getInvoice(ApiClient.jsonObjectToBody(parameters));
        call.enqueue(new Callback<InvoiceResponse>() {
                   @Override
                   public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
                       DialogUtils.hideProgressDialog();
                       if (!activity.helper.checkResponse(response)) return;
                       if (response.body().isSuccess()) {
                           // Payment and currency are set before filling because
                           // populateDistanceItems reads activity.payment and populateInvoiceItems
                           // reads the session currency.
                           activity.payment=response.body().getPayment();
                           order = response.body().getOrder();
                           CurrentSession.getInstance().setCurrency(response.body().getCurrency());
                           setupRecyclerView();
                           populateDistanceItems();
                           populateInvoiceItems();
                           // Passing false shows the pay-cash message whenever the fetched order
                           // is paid in cash.
                           updatePaymentText(false);
                       } else {
                           DialogUtils.showMessage(response.body().getMessage(),activity);
                       }
                   }

                   @Override
                   public void onFailure(Call<InvoiceResponse> call, Throwable t) {
                       AppLogger.logError("INVOICE_FRAGMENT", t);
                       DialogUtils.hideProgressDialog();
                       DialogUtils.showNetworkErrorToast(activity);
                   }
               }
        );
    }
}
