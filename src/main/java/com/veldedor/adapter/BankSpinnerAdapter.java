/*
 * Supplies the rows of a bank spinner in WithdrawalActivity, showing each BankAccount by its
 * account number. getView and getDropDownView both delegate to getCustomView, so the closed
 * spinner and its open list use the same item_spinner_bank layout and text.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.veldedor.WithdrawalActivity;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.BankAccount;
import com.grosmiths.provider.R;

import java.util.List;

public class BankSpinnerAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * The same list handed to the ArrayAdapter superclass. getCustomView reads entries from it by
     * position.
     */
    private List<BankAccount> banks;
    private WithdrawalActivity activity;

    public BankSpinnerAdapter(WithdrawalActivity context, int resourceId, List<BankAccount> banks) {
        super(context, resourceId, banks);
        this.activity = context;
        this.banks = banks;
        // Fetched once from the activity's system service and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates item_spinner_bank for the given position and puts that account's number in
     * tvBankName. The bank name is not shown.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View spinnerView = inflater.inflate(R.layout.item_spinner_bank, parent, false);
        BankAccount detail = banks.get(position);
        CustomFontTextView bankNameText = (CustomFontTextView) spinnerView.findViewById(R.id.tvBankName);
        bankNameText.setText(detail.getAccountNumber());
        return spinnerView;
    }
}
