// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.highlight;

/**
 * The library's description of a selected value; the app only receives the type.
 */
public class Highlight {
}
