/*
 * Builds a ListPickerDialog over a CityAdapter of the given cities. A subclass gets the tapped
 * position through onItemSelected and looks the city up in its own list.
 */
package com.veldedor.component;

import android.content.Context;

import com.veldedor.adapter.CityAdapter;
import com.veldedor.models.datamodels.City;

import java.util.ArrayList;

/**
 * The list of cities of a country.
 */
public abstract class CityPickerDialog extends ListPickerDialog {

    public CityPickerDialog(Context context, ArrayList<City> cities) {
        super(context, new CityAdapter(cities));
    }
}
