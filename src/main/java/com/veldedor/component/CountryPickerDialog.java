package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.veldedor.adapter.CountryCodeAdapter;
import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;
import com.veldedor.models.datamodels.CountryCode;

import java.util.ArrayList;

/**
 * The list of countries with their dialling codes. A tapped row is only reported; the caller
 * dismisses.
 */
public abstract class CountryPickerDialog extends Dialog {

    public CountryPickerDialog(Context context, ArrayList<CountryCode> countries) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new CountryCodeAdapter(countries));
        list.addOnItemTouchListener(new RecyclerItemClickListener(context, list, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemSelected(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        setContentView(list);
    }

    public abstract void onItemSelected(int position);
}
