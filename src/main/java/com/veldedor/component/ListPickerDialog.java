/*
 * Wraps any RecyclerView adapter in a dialog without a title bar, around a vertical list built in
 * code. RecyclerItemClickListener turns taps into positions and passes them to onItemSelected.
 * Long presses are ignored. A subclass maps the position back to its own data.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.veldedor.listener.OnItemClickListener;
import com.veldedor.listener.RecyclerItemClickListener;

/**
 * A list to pick one row from. A tapped row is only reported; the caller dismisses.
 */
public abstract class ListPickerDialog extends Dialog {

    public ListPickerDialog(Context context, RecyclerView.Adapter adapter) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(context, list, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemSelected(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // The RecyclerView is the whole content view, so the dialog has no title or buttons of its
        // own.
        setContentView(list);
    }

    public abstract void onItemSelected(int position);
}
