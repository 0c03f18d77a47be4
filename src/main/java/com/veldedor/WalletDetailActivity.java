/*
 * Shows one wallet history entry, passed in the "BUNDLE" extra, as labelled text lines.
 * describeEntry builds the text and uses the shared helpers line, formatDate and label, which a
 * subclass reuses for another kind of entry.
 */
package com.veldedor;

import android.os.Bundle;
import android.widget.TextView;

import com.grosmiths.provider.R;
import com.veldedor.models.datamodels.WalletHistory;

import java.text.ParseException;

/**
 * One wallet history entry, from the "BUNDLE" extra: its id, date, kind and signed amount.
 */
public class WalletDetailActivity extends BaseActivity {

    private TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        initToolbar();
        setToolbarTitle(getString(R.string.text_wallet));
        bindViews();
        detailText.setText(describeEntry());
    }

    protected String describeEntry() {
        // Called from onCreate, so an override runs for subclasses and reads its own extra type.
        WalletHistory entry = getIntent().getParcelableExtra("BUNDLE");
        // A direction of 1 counts as credit, and any other value counts as debit.
        boolean credit = entry.getDirection() == 1;
        // The sign and currency follow the direction, e.g. a credit of 25 in a currency X shows as
        // "+25 X" (after amountFormat), and a debit uses the debit currency.
        return line(R.string.text_id, entry.getId())
                + line(R.string.text_date, formatDate(entry.getCreatedAt()))
                + line(R.string.text_status, label(R.array.wallet_history_status, entry.getStatus()))
                + line(R.string.text_amount, (credit ? "+" : "-") + helper.amountFormat.format(entry.getAmount())
                + " " + (credit ? entry.getCreditCurrency() : entry.getDebitCurrency()));
    }

    protected String line(int labelId, String value) {
        return getString(labelId) + ": " + value + "\n";
    }

    /**
     * A server time as local date and time; text that does not parse is shown as it is.
     */
    protected String formatDate(String createdAt) {
        try {
            // The server text is parsed as an ISO date and then formatted with AM or PM.
            return helper.dateTimeAmPmFormat.format(helper.isoDateFormat.parse(createdAt));
        } catch (ParseException e) {
            return createdAt;
        }
    }

    /**
     * The label of a status code counted from 1, or "NA" for a code the array does not hold.
     */
    protected String label(int arrayId, int status) {
        String[] labels = getResources().getStringArray(arrayId);
        // Status codes start at 1: with three labels, code 2 shows the second label, while 0 or 4
        // shows "NA".
        return status >= 1 && status <= labels.length ? labels[status - 1] : "NA";
    }

    @Override
    protected void bindViews() {
        detailText = findViewById(R.id.tvWalletDetail);
    }
}
