// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Bars of one colour whose values are drawn through one formatter. The label names the set in a
 * legend, which the stand-in does not draw.
 */
public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    /**
     * Unset, the formatter stays null here, where the library falls back to a default one; colour
     * starts at 0 (transparent) and text size at 0.
     */
    private IValueFormatter valueFormatter;
    private int color;
    private float valueTextSize;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
    }

    /**
     * Replaces the entries; BarData.notifyDataChanged then updates the ranges.
     */
    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * The stand-in's entries carry no icons, so there are none to draw or hide.
     */
    public void setDrawIcons(boolean enabled) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * In dp.
     */
    @Override
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }
}
