// Stands in for MPAndroidChart 3.0.x, which can't be had here: only what the app calls, under its real names.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws a bar per entry against the left axis, each value next to its bar and the x-axis labels
 * below, both through their formatters. A tap reports the entry nearest in x to the listener.
 * The stand-in draws no shadow, grid, legend, description or y-axis labels and does not zoom, so
 * the switches for these change nothing.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private OnChartValueSelectedListener listener;
    private boolean drawValueAboveBar = true;
    private int maxVisibleCount = 100;
    private float phaseY = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /**
     * Values are drawn only while a data set has fewer entries than this.
     */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    /**
     * Call invalidate() afterwards to draw the new data.
     */
    public void setData(BarData data) {
        this.data = data;
        // A null data set throws here, in notifyDataSetChanged, where the library stores null and
        // returns without recomputing anything.
        notifyDataSetChanged();
    }

    /**
     * Fits the x axis and the left axis, which scales the bars, to the data again.
     */
    public void notifyDataSetChanged() {
        float half = data.getBarWidth() / 2f;
        xAxis.calculate(data.getXMin() - half, data.getXMax() + half);
        axisLeft.calculate(data.getYMin(), data.getYMax());
    }

    /**
     * Grows the bars from the axis to their values over the given time.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float labelSize = 10f * density;
        float bottom = getHeight() - 1.6f * labelSize;
        float xMin = xAxis.getAxisMinimum();
        float scaleX = getWidth() / (xAxis.getAxisMaximum() - xMin);
        float yMin = axisLeft.getAxisMinimum();
        float scaleY = bottom / (axisLeft.getAxisMaximum() - yMin);
        float base = Math.max(0f, Math.min(bottom, bottom + yMin * scaleY));
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            float textSize = set.getValueTextSize() * density;
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                float x = (entry.getX() - xMin) * scaleX;
                float half = data.getBarWidth() / 2f * scaleX;
                float top = bottom - (entry.getY() * phaseY - yMin) * scaleY;
                paint.setColor(set.getColor());
                canvas.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base), paint);
                if (set.getEntryCount() < maxVisibleCount) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextSize(textSize);
                    float offset = drawValueAboveBar == entry.getY() >= 0 ? -textSize / 2f : textSize * 1.2f;
                    // The ViewPortHandler argument is always null in this stub, where the library
                    // passes its own handler, so a formatter must not rely on it.
                    canvas.drawText(set.getValueFormatter().getFormattedValue(entry.getY(), entry, i, null), x, top + offset, paint);
                }
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(labelSize);
        float step = Math.max(xAxis.getGranularity(), (xAxis.getAxisMaximum() - xMin) / xAxis.getLabelCount());
        for (float value = (float) Math.ceil(xMin / step) * step; value <= xAxis.getAxisMaximum(); value += step) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value, xAxis), (value - xMin) * scaleX, getHeight() - labelSize / 2f, paint);
        }
    }

    /**
     * A tap selects the entry nearest in x to where it lands, whatever its height.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || listener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float value = xAxis.getAxisMinimum() + event.getX() / getWidth() * (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
            BarEntry nearest = null;
            for (int i = 0; i < data.getDataSetCount(); i++) {
                IBarDataSet set = data.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    BarEntry entry = set.getEntryForIndex(j);
                    if (nearest == null || Math.abs(entry.getX() - value) < Math.abs(nearest.getX() - value)) {
                        nearest = entry;
                    }
                }
            }
            if (nearest == null) {
                listener.onNothingSelected();
            } else {
                // The Highlight passed is always null, unlike the library's, and a second tap on
                // the same bar reports it again, where the library clears the selection and calls
                // onNothingSelected.
                listener.onValueSelected(nearest, null);
            }
        }
        return true;
    }
}
