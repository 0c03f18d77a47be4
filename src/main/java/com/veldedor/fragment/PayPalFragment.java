/*
 * Inflates the PayPal payment layout as a BasePaymentFragment and adds no behaviour of its own:
 * onActivityCreated only calls the parent and clicks are ignored.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.grosmiths.provider.R;

public class PayPalFragment extends BasePaymentFragment {
    private String tag = PayPalFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_pal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {

    }
}
