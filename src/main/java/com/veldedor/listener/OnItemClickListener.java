/*
 * Callback contract for taps and long presses on list rows, each given the row view and its
 * adapter position.
 */
package com.veldedor.listener;

import android.view.View;

/**
 * Taps on the rows of a list, with the row's adapter position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
