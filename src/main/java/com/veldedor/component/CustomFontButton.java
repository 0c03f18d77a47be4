/*
 * Adds no behaviour to AppCompatButton. Only the two-argument constructor used when inflating from
 * XML is defined.
 */
package com.veldedor.component;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
