/*
 * Lists CountryCode entries in a RecyclerView. Each item_country_code row shows the entry's code
 * next to its country name. The adapter only displays the caller's list and attaches no click
 * listeners.
 */
package com.veldedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.CountryCode;
import com.grosmiths.provider.R;

import java.util.ArrayList;

public class CountryCodeAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, not copied. getItemCount follows its size, so the caller must notify the
     * adapter after editing it.
     */
    private ArrayList<CountryCode> countries;

    public CountryCodeAdapter(ArrayList<CountryCode> countryCodes) {
        countries = countryCodes;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryCodeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryCodeViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Sets both texts on every bind so a recycled row shows only this entry's code and name.
     */
    public void bindCountry(CountryCodeViewHolder holder, int position) {
        holder.codeText.setText(countries.get(position).getCountryCode());
        holder.nameText.setText(countries.get(position).getCountryName());
    }

    public CountryCodeViewHolder createCountryCodeViewHolder(final ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country_code, parent, false);
        CountryCodeViewHolder holder = new CountryCodeViewHolder(rootView);
        return holder;
    }

    protected class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView codeText, nameText;

        /**
         * Finds both text views once when the holder is made, so each bind just sets text.
         */
        public CountryCodeViewHolder(View v) {
            super(v);
            codeText = (CustomFontTextView) v.findViewById(R.id.tvCountryCodeDigit);
            nameText = (CustomFontTextView) v.findViewById(R.id.tvItemCountryName);
        }
    }
}
