/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * A line chart: each series' entries joined in order, with a dot on each.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] dataBounds() {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            return new float[]{0f, 1f, 0f, 1f};
        }
        // The y range is the data's exact extremes, with no margin; MPAndroidChart's y axis adds
        // space above and below by default.
        return new float[]{xMin, xMax, yMin, yMax};
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot, float xMin, float xMax, float yMin, float yMax) {
        // Dot radius is fixed at 3 dp and line width at half that in this stub; MPAndroidChart
        // takes both from each data set's circle radius and line width settings.
        float dot = 3 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(dot / 2);
        for (LineDataSet set : mData.getDataSets()) {
            float lastX = 0f;
            float lastY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = toX(plot, entry.getX(), xMin, xMax);
                float y = toY(plot, entry.getY(), yMin, yMax);
                if (i > 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(set.getColor());
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dot, mPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
