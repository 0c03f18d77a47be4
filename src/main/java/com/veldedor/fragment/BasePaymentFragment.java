/*
 * Base for fragments inside PaymentActivity. onCreate casts the host once into activity, which
 * throws ClassCastException under any other host.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldedor.PaymentActivity;

public abstract class BasePaymentFragment extends Fragment implements View.OnClickListener{

    protected PaymentActivity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PaymentActivity) getActivity();

    }

}
