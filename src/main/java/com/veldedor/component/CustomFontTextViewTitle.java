/*
 * Extends AppCompatTextView and, once at construction, applies a bold style to the typeface that
 * the XML attributes set.
 */
package com.veldedor.component;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's title text view: bold text.
 */
public class CustomFontTextViewTitle extends AppCompatTextView {

    public CustomFontTextViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bold is applied to the current typeface, so a font family set in XML is kept. A later
        // setTypeface call can still replace it.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
