/*
 * Shows one withdrawal request by replacing describeEntry of WalletDetailActivity, reusing its
 * layout, line format, date parsing and status labels, and sets a withdrawal title.
 */
package com.veldedor;

import android.os.Bundle;

import com.grosmiths.provider.R;
import com.veldedor.models.datamodels.WalletTransaction;

/**
 * One withdrawal request, from the "BUNDLE" extra: its id, date, status, amounts and how it is
 * paid out.
 */
public class WalletTransactionDetailActivity extends WalletDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent builds the text through the overridden describeEntry, and the title is
        // replaced only after that.
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.text_withdrawal));
    }

    @Override
    protected String describeEntry() {
        WalletTransaction request = getIntent().getParcelableExtra("BUNDLE");
        // The leading space separates each formatted amount from its currency, e.g. "50 X".
        String currency = " " + request.getCurrency();
        String text = line(R.string.text_id, request.getUniqueId())
                + line(R.string.text_date, formatDate(request.getCreatedAt()))
                + line(R.string.text_status, label(R.array.wallet_request_status, request.getWalletStatus()))
                + line(R.string.text_requested_amount, helper.amountFormat.format(request.getRequestedAmount()) + currency);
        // Only a transferred or completed request has an approved amount, as in the list.
        if (request.getWalletStatus() == 3 || request.getWalletStatus() == 4) {
            text += line(R.string.text_approved_amount, helper.amountFormat.format(request.getApprovedAmount()) + currency);
        }
        // The payout line shows cash or bank depending on the request's cash flag.
        return text + line(R.string.text_pay, getString(request.isCashPayment() ? R.string.text_cash : R.string.text_bank));
    }
}
