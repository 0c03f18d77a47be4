/*
 * Shows a list of wallet transactions as RecyclerView rows, each inflated from one layout and
 * filled by bindTransaction from the item at that position. The adapter keeps a reference to the
 * list passed in rather than a copy, so the caller's changes to that list show after a notify
 * call. The fragment supplies the resources and context for labels and icons, and it receives row
 * clicks. A cancel tap sends the transaction id to confirmCancel, and a tap on the product area
 * sends the whole transaction to openTransactionDetail.
 */
package com.veldedor.adapter;

import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.fragment.WalletTransactionFragment;
import com.veldedor.models.datamodels.WalletTransaction;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletTransactionAdapter extends RecyclerView.Adapter {

    private WalletTransactionFragment transactionFragment;
    /**
     * The same list object the caller passed in. RecyclerView positions index straight into it.
     */
    private ArrayList<WalletTransaction> transactions;

    public WalletTransactionAdapter(WalletTransactionFragment transactionFragment, ArrayList<WalletTransaction> withdrawalHistory) {
        this.transactions = withdrawalHistory;
        this.transactionFragment = transactionFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTransaction((WalletTransactionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * A created-at that fails to parse leaves only the date and time empty.
     */
    public void bindTransaction( WalletTransactionViewHolder holder, int position) {
        WalletTransaction transaction = transactions.get(position);
        Date myDate;
        try {
            // The created-at string is parsed once with the ISO format. The same Date is then
            // formatted twice, as a short date for one view and as an am/pm time for the other.
            myDate = ResponseParser.getInstance().isoDateFormat.parse(transaction.getCreatedAt());
            holder.dateView.setText(ResponseParser.getInstance().shortDateFormat.format(myDate));
            holder.timeView.setText(ResponseParser.getInstance().amPmTimeFormat.format(myDate));
        } catch (ParseException e) {
            AppLogger.logError(WalletTransactionAdapter.class.getName(), e);
            holder.dateView.setText("");
            holder.timeView.setText("");
        }
        // The row label is the localized id text, a space, then the unique id. This is not the
        // internal id that the cancel click sends.
        holder.withdrawalIdView.setText(transactionFragment.getResources().getString(R.string.text_id)+" "+transaction.getUniqueId());
        // Statuses 3 and 4 show the approved amount, and every other status shows the requested
        // amount. The formatted number is followed by a space and the currency, so status 2 shows
        // the requested amount, then " ", then the currency.
        String amount = ResponseParser.getInstance().amountFormat.format(transaction.getWalletStatus() ==4 || transaction.getWalletStatus() ==3 ? transaction.getApprovedAmount() : transaction.getRequestedAmount())+" "+transaction.getCurrency();
        holder.amountView.setText(amount);
        holder.stateView.setText(statusText(transaction.getWalletStatus()));
        // Cash payments get the cash icon and everything else gets the bank icon. The drawable is
        // set on every bind because a recycled holder would otherwise keep the previous row's
        // icon.
        if(transaction.isCashPayment()){
            holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(transactionFragment.getContext(), R.drawable.ic_cash_2));
        }else{
            holder.typeIcon.setImageDrawable(AppCompatResources.getDrawable(transactionFragment.getContext(), R.drawable.ic_bank_building_24dp));
        }
        // Statuses 3, 4 and 5 hide the cancel action, while 1, 2 and any unknown code keep it
        // visible. Both branches set visibility because holders are reused across rows.
        if(transaction.getWalletStatus() == 5 || transaction.getWalletStatus() == 3 || transaction.getWalletStatus() == 4){
            holder.cancelButton.setVisibility(View.GONE);
        }else {
            holder.cancelButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Maps the status code to its localized label. Codes outside 1 to 5 show the literal "NA"
     * instead of a resource string.
     */
    private String statusText(int status){
        switch (status){
            case 1:
                return transactionFragment.getResources().getString(R.string.text_wallet_status_created);
            case 2:
                return transactionFragment.getResources().getString(R.string.text_wallet_status_accepted);
            case 3:
                return transactionFragment.getResources().getString(R.string.text_wallet_status_transferred);
            case 4:
                return transactionFragment.getResources().getString(R.string.text_wallet_status_completed);
            case 5:
                return transactionFragment.getResources().getString(R.string.text_wallet_status_cancelled);
            default:
                return "NA";
        }
    }

    public WalletTransactionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout. attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_transection, parent, false);
        return new WalletTransactionViewHolder(view);
    }

    /**
     * Looks up the row's views once per holder and acts as the click listener for both the cancel
     * text and the product layout.
     */
    protected class WalletTransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomFontTextView withdrawalIdView;
        CustomFontTextViewTitle amountView;
        CustomFontTextView dateView,timeView;
        CustomFontTextViewTitle stateView;
        ImageView typeIcon;
        CustomFontTextView  cancelButton;
        LinearLayout productLayout;


        public WalletTransactionViewHolder(View view) {
            super(view);
            withdrawalIdView = (CustomFontTextView) view.findViewById(R.id.tvWithdrawalID);
            amountView = (CustomFontTextViewTitle) view.findViewById(R.id.tvTransactionAmount);
            dateView = (CustomFontTextView) view.findViewById(R.id.tvTransactionDate);
            stateView = (CustomFontTextViewTitle) view.findViewById(R.id.tvTransactionState);
            typeIcon = (ImageView) view.findViewById(R.id.ivTransactionType);
            cancelButton = (CustomFontTextView) view.findViewById(R.id.tvCancelWalletRequest);
            timeView = (CustomFontTextView) view.findViewById(R.id.tvTransactionTime);
            productLayout = (LinearLayout) view.findViewById(R.id.llProduct);
            cancelButton.setOnClickListener(this);
            productLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row being removed or rebound has no position to look up.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The list lookup uses the holder's current adapter position, not the position it had
            // when it was bound.
            switch (v.getId()) {

                case R.id.tvCancelWalletRequest:
                    transactionFragment.confirmCancel(transactions.get(getAdapterPosition()).getId());
                    break;
                case R.id.llProduct:
                    transactionFragment.openTransactionDetail(transactions.get(getAdapterPosition()));
                    break;
            }
        }


    }
}
