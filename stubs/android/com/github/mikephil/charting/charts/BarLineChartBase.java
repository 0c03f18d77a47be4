// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the charts drawn against axes, over data of type T.
 */
public abstract class BarLineChartBase<T> extends View {

    /**
     * Here super reaches View directly, whereas in the library the charts are ViewGroups.
     */
    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
