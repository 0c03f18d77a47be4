// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Gives the label drawn at a position of an axis.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
