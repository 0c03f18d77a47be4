/*
 * Shows BankAccount entries in a RecyclerView. Each row has the account number and the routing
 * number as two-colour "label : value" HTML text, the holder name, and a check icon when the
 * account is selected. onCreateViewHolder inflates item_bank_detail into a BankDetailViewHolder,
 * and onBindViewHolder fills it from the list entry at that position. Taps go back to the owning
 * BankDetailActivity: the delete icon calls deleteBankDetail, and any other click on the row calls
 * selectBankDetail. Both calls pass the account at the holder's current adapter position.
 */
package com.veldedor.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.BankDetailActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.BankAccount;
import com.veldedor.utils.DialogUtils;
import com.grosmiths.provider.R;

import java.util.List;

public class BankDetailAdapter extends RecyclerView.Adapter {

    /**
     * The list passed in by the activity, kept by reference. Every position indexes straight into
     * it, so changes to it show only after the adapter is notified.
     */
    private List<BankAccount> bankAccounts;
    private BankDetailActivity activity;

    public BankDetailAdapter(BankDetailActivity activity, List<BankAccount> accounts) {
        this.activity = activity;
        bankAccounts = accounts;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccount((BankDetailViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBankDetailViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return bankAccounts.size();
    }

    /**
     * Both number lines are built the same way: a resource label plus the account value, run
     * through formatLabelValue and then fromHtmlCompat. The routing line takes its label from
     * text_personal_id_number.
     */
    public void bindAccount(BankDetailViewHolder viewHolder, int position) {
        BankAccount account = bankAccounts.get(position);
        // Applies the shared view style to the name view on every bind, because a holder is
        // recycled across accounts.
        DialogUtils.applyViewStyle(activity, viewHolder.holderNameText);
        String accountText = activity.getResources().getString(R.string.text_account_no);
        viewHolder.accountNumberText.setText(fromHtmlCompat(formatLabelValue(accountText, account.getAccountNumber())));
        viewHolder.holderNameText.setText(account.getAccountHolderName());
        String routingText = activity.getResources().getString(R.string.text_personal_id_number);

        viewHolder.routingNumberText.setText(fromHtmlCompat(formatLabelValue(routingText, account.getRoutingNumber())));
        // Set in both cases so a recycled row does not keep an earlier check mark. GONE also frees
        // the icon's space.
        viewHolder.selectedIcon.setVisibility(account.isSelected() ? View.VISIBLE : View.GONE);
    }

    public BankDetailViewHolder createBankDetailViewHolder(final ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bank_detail, parent, false);
        BankDetailViewHolder holder = new BankDetailViewHolder(rootView);
        return holder;
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24 (N). On those versions the flags overload
     * with FROM_HTML_MODE_LEGACY keeps the same parsing as older devices.
     */
    public static Spanned fromHtmlCompat(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Puts the label and " : " in one font colour and the value in a second colour. For example,
     * ("Account No", "42") renders as "Account No : 42" with two colours.
     */
    private String formatLabelValue(String label, String value) {
        return "<font color=#707070>" + label + " : </font>" + "<font color=#1a1a19>" + value + "</font>";
    }

    /**
     * An inner class so its click handler can reach the adapter's activity and bankAccounts.
     */
    protected class BankDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomFontTextView accountNumberText;
        private CustomFontTextView holderNameText;
        private CustomFontTextView routingNumberText;
        private ImageView deleteIcon;
        private ImageView selectedIcon;

        public BankDetailViewHolder(View view) {
            super(view);
            accountNumberText = (CustomFontTextView) view.findViewById(R.id.tvBankAccountNumber);
            holderNameText = (CustomFontTextView) view.findViewById(R.id.tvAccountHolderName);
            deleteIcon = (ImageView) view.findViewById(R.id.ivDeleteBankDetail);
            routingNumberText = (CustomFontTextView) view.findViewById(R.id.tvRoutingNumber);
            selectedIcon = (ImageView) view.findViewById(R.id.ivSelected);
            // The delete icon and the whole row share this listener, and onClick tells them apart
            // by view id.
            deleteIcon.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses getAdapterPosition at click time rather than the bound position, so the account
            // matches the row's current place after items move.
            switch (view.getId()) {
                case R.id.ivDeleteBankDetail:
                    activity.deleteBankDetail(bankAccounts.get(getAdapterPosition()));
                    break;
                default:
                    activity.selectBankDetail(bankAccounts.get(getAdapterPosition()));
            }
        }
    }
}
