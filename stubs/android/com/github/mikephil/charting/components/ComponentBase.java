// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.components;

/**
 * Base of the chart's parts. Of these the stand-in draws only the x-axis labels, so the parts
 * the app switches off (the description, the legend and the right axis) are never drawn anyway.
 */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
