/*
 * Adds no behaviour to TextInputEditText. Only the two-argument constructor used when inflating
 * from XML is defined.
 */
package com.veldedor.component;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * The app's text field, made to sit in a TextInputLayout.
 */
public class CustomFontEditTextView extends TextInputEditText {

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
