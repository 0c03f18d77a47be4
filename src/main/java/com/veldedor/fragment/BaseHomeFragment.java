/*
 * Base for fragments inside HomeActivity. onCreate casts the host once into activity, which throws
 * ClassCastException under any other host.
 */
package com.veldedor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldedor.HomeActivity;

public abstract class BaseHomeFragment  extends Fragment implements View.OnClickListener{

    protected HomeActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity) getActivity();
    }

}
