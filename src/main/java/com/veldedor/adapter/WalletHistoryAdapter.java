/*
 * Binds a wallet's transaction history, one row per entry. Each row shows an id line, the date and
 * time of creation, a status label and a signed, colored amount. All strings and colors come
 * through the fragment's resources, so rows can only be bound while that fragment is attached.
 * bindWallet does the work: it parses the creation time, maps the status code to a label through
 * getStatusLabel, then picks sign, color and currency from the entry's direction.
 */
package com.veldedor.adapter;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.WalletHistory;
import com.veldedor.utils.AppLogger;
import com.veldedor.fragment.WalletHistoryFragment;
import com.veldedor.parser.ResponseParser;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletHistoryAdapter extends RecyclerView.Adapter {

    private ArrayList<WalletHistory> items;
    private WalletHistoryFragment resourceProvider;


    /**
     * The fragment is kept only as the source of resources for labels and colors.
     */
    public WalletHistoryAdapter(WalletHistoryFragment resourceProvider, ArrayList<WalletHistory> items) {
        this.items = items;
        this.resourceProvider = resourceProvider;
    }

    /**
     * Maps status codes 1 to 8 to their string resources. Any other code, including 0 or a
     * negative value, shows the literal NA.
     */
    private String getStatusLabel(int status) {

        switch (status) {
            case 1:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_added_by_admin);
            case 2:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_added_by_card);
            case 3:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_added_by_referral);
            case 4:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_order_charged);
            case 5:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_order_refund);
            case 6:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_order_profit);
            case 7:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_order_cancellation_charge);
            case 8:
                return resourceProvider.getResources().getString(R.string.text_wallet_status_wallet_request_charge);
        }
        return "NA";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createWalletHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWallet((WalletHistoryHolder) holder, position);
    }

    public void bindWallet(WalletHistoryHolder holder, int position) {

        WalletHistory transaction = items.get(position);
        try {
            // Parsed with the shared isoDateFormat, then printed twice from the same Date: once as
            // a short date and once as an am/pm time.
            Date date = ResponseParser.getInstance().isoDateFormat.parse(transaction.getCreatedAt());
            holder.date.setText(ResponseParser.getInstance().shortDateFormat.format(date));
            holder.time.setText(ResponseParser.getInstance().amPmTimeFormat.format(date));
        } catch (ParseException e) {
            // A creation time that fails to parse leaves the date and time empty; the rest of the
            // row still binds.
            AppLogger.logError(WalletHistoryAdapter.class.getName(), e);
            holder.date.setText("");
            holder.time.setText("");
        }

        // For id 42 the text is the text_id string, one space, then 42.
        holder.idText.setText(resourceProvider.getResources().getString(R.string.text_id) + " " + transaction.getId());
        holder.state.setText(getStatusLabel(transaction.getStatus()));

        // 1: credited to the wallet, 2: deducted from it
        switch (transaction.getDirection()) {
            case 1:
                // The status strip's background and the amount text share one color, so both mark
                // the direction.
                holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(resourceProvider.getResources(), R.color.color_app_wallet_added, null));
                holder.amount.setTextColor(ResourcesCompat.getColor(resourceProvider.getResources(), R.color.color_app_wallet_added, null));
                // For amount 25 with credit currency C, the text is a plus sign, amountFormat's
                // output for 25, a space, then C. The sign comes only from the direction, not from
                // the amount.
                holder.amount.setText("+" + ResponseParser.getInstance().amountFormat.format(transaction.getAmount()) + " " + transaction.getCreditCurrency());
                break;
            case 2:
                holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(resourceProvider.getResources(), R.color.color_app_wallet_deduct, null));
                holder.amount.setTextColor(ResourcesCompat.getColor(resourceProvider.getResources(), R.color.color_app_wallet_deduct, null));
                // Uses the debit currency rather than the credit one, with a minus in front of the
                // same formatted amount.
                holder.amount.setText("-" + ResponseParser.getInstance().amountFormat.format(transaction.getAmount()) + " " + transaction.getDebitCurrency());
                break;
        }

    }

    /**
     * The view type is not used, so every entry gets the one history layout.
     */
    public WalletHistoryHolder createWalletHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_history, parent, false);
        return new WalletHistoryHolder(view);
    }


    protected class WalletHistoryHolder extends RecyclerView.ViewHolder {
        CustomFontTextView idText, date, time;
        ImageView typeIcon;
        CustomFontTextViewTitle amount, state;
        /**
         * A plain View is enough here because only its background color is set.
         */
        View statusIcon;

        public WalletHistoryHolder(View view) {
            super(view);
            this.idText = (CustomFontTextView) view.findViewById(R.id.tvWithdrawalID);
            this.amount = (CustomFontTextViewTitle) view.findViewById(R.id.tvTransactionAmount);
            this.date = (CustomFontTextView) view.findViewById(R.id.tvTransactionDate);
            this.state = (CustomFontTextViewTitle) view.findViewById(R.id.tvTransactionState);
            this.typeIcon = (ImageView) view.findViewById(R.id.ivTransactionType);
            this.time = (CustomFontTextView) view.findViewById(R.id.tvTransactionTime);
            this.statusIcon = view.findViewById(R.id.ivWalletStatus);

        }
    }

}
