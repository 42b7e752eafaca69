/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart: each entry is a bar of the data's bar width centred on its x, rising from 0. The
 * bar shadow and full-bar highlight settings only shape the look of the original chart; this
 * stand-in takes them and ignores them.
 */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected float[] dataBounds() {
        float half = mData.getBarWidth() / 2f;
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = 0f;
        float yMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX() - half);
                xMax = Math.max(xMax, entry.getX() + half);
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
        }
        return new float[]{xMin, xMax, yMin, yMax};
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot, float xMin, float xMax, float yMin, float yMax) {
        float half = mData.getBarWidth() / 2f;
        float base = Math.max(yMin, Math.min(yMax, 0f));
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = toX(plot, entry.getX() - half, xMin, xMax);
                float right = toX(plot, entry.getX() + half, xMin, xMax);
                float top = toY(plot, Math.max(entry.getY(), base), yMin, yMax);
                float bottom = toY(plot, Math.min(entry.getY(), base), yMin, yMax);
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
