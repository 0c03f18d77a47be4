/*
 * Shows a list of city names in a RecyclerView, one item_city_name row per City entry. It binds
 * each City's getCityName into tvItemCityName and sets no click handling, so the list is
 * display-only here.
 */
package com.veldedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.City;
import com.grosmiths.provider.R;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept by reference. Its current size drives getItemCount.
     */
    private ArrayList<City> cities;

    public CityAdapter(ArrayList<City> cityArray) {
        cities = cityArray;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCity((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Reads the city at this position on each bind, so after the caller changes the list and
     * notifies the adapter, rows show the new names.
     */
    public void bindCity(CityViewHolder holder, int position) {
        holder.cityNameText.setText(cities.get(position).getCityName());
    }

    public CityViewHolder createCityViewHolder(final ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_name, parent, false);
        CityViewHolder holder = new CityViewHolder(rootView);
        return holder;
    }

    protected class CityViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView cityNameText;

        /**
         * Looks up the text view once per holder, so binding does no view search.
         */
        public CityViewHolder(View v) {
            super(v);
            cityNameText = (CustomFontTextView) v.findViewById(R.id.tvItemCityName);
        }
    }

}
