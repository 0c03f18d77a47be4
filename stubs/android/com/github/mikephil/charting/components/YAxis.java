// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.components;

/**
 * A value axis: it scales the bars, with space above the highest value. The stand-in draws no
 * y-axis labels.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
    }

    /**
     * In percent of the data's range.
     */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    /**
     * As the library does: a flat range is widened by 1 each way, and 10 % of the range is left
     * below the data unless the minimum is set.
     */
    @Override
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            dataMax += 1f;
            dataMin -= 1f;
        }
        axisMinimum = customAxisMin ? axisMinimum : dataMin - range / 100f * 10f;
        axisMaximum = dataMax + range / 100f * spaceTop;
    }
}
