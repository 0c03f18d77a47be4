/*
 * Adds no behaviour to AppCompatTextView. Only the two-argument constructor that XML inflation
 * calls is defined.
 */
package com.veldedor.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's body text view.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
