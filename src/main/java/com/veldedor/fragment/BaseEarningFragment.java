/*
 * Base for fragments inside EarningActivity. onCreate casts the host once into activity, which
 * throws ClassCastException under any other host.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldedor.EarningActivity;

public abstract class BaseEarningFragment extends Fragment implements View.OnClickListener{

    protected EarningActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (EarningActivity) getActivity();
    }

}
