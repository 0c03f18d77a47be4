/*
 * Shows the names from language_name in a plain ListView built in code. A tap at position i
 * reports names[i] and codes[i], so the two string arrays must match entry for entry.
 */
package com.veldedor.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.grosmiths.provider.R;

/**
 * The app's languages, by name. A tapped name is reported with its language code; the caller
 * dismisses.
 */
public abstract class LanguageDialog extends Dialog {

    public LanguageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The arrays are final so the anonymous click listener can capture them.
        final String[] names = context.getResources().getStringArray(R.array.language_name);
        final String[] codes = context.getResources().getStringArray(R.array.language_code);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If codes is shorter than names, tapping a name past the end of codes throws
                // ArrayIndexOutOfBoundsException.
                onSelect(names[position], codes[position]);
            }
        });
        setContentView(list);
    }

    public abstract void onSelect(String language, String code);
}
