// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.utils;

/**
 * The library's holder of the chart's drawing area; the app only receives the type.
 */
public class ViewPortHandler {
}
