/*
 * Builds a ListPickerDialog over a CountryCodeAdapter of the given countries. A subclass gets the
 * tapped position through onItemSelected and reads the country and code from its own list.
 */
package com.veldedor.component;

import android.content.Context;

import com.veldedor.adapter.CountryCodeAdapter;
import com.veldedor.models.datamodels.CountryCode;

import java.util.ArrayList;

/**
 * The list of countries with their dialling codes.
 */
public abstract class CountryPickerDialog extends ListPickerDialog {

    public CountryPickerDialog(Context context, ArrayList<CountryCode> countries) {
        super(context, new CountryCodeAdapter(countries));
    }
}
