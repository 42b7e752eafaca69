/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * A chart view: keeps its data and settings, and draws the series plainly inside a border over
 * the axis ranges (set ones, or the data's). Animations are not played; the data shows at once.
 * The scaling and grid background settings only shape the look of the original chart; this
 * stand-in takes them and ignores them.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private boolean mDrawBorders;
    private int mBorderColor = 0xFF000000;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the data and redraws. */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /** The smallest and largest x and y of the data, as {xMin, xMax, yMin, yMax}. */
    protected abstract float[] dataBounds();

    /** Draws the series; toX and toY map data values to pixels. */
    protected abstract void drawData(Canvas canvas, RectF plot, float xMin, float xMax, float yMin, float yMax);

    protected static float toX(RectF plot, float value, float min, float max) {
        return max == min ? plot.centerX() : plot.left + (value - min) / (max - min) * plot.width();
    }

    protected static float toY(RectF plot, float value, float min, float max) {
        return max == min ? plot.centerY() : plot.bottom - (value - min) / (max - min) * plot.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margin = 16 * getResources().getDisplayMetrics().density;
        RectF plot = new RectF(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin);
        if (mData != null && plot.width() > 0 && plot.height() > 0) {
            float[] bounds = dataBounds();
            float xMin = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : bounds[0];
            float xMax = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : bounds[1];
            float yMin = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : bounds[2];
            float yMax = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum() : bounds[3];
            canvas.save();
            canvas.clipRect(plot);
            drawData(canvas, plot, xMin, xMax, yMin, yMax);
            canvas.restore();
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1f);
            mPaint.setColor(mBorderColor);
            canvas.drawRect(plot, mPaint);
        }
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextSize(mDescription.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
            mPaint.setTextAlign(mDescription.getTextAlign());
            float x = Float.isNaN(mDescription.getX()) ? plot.right : mDescription.getX();
            float y = Float.isNaN(mDescription.getY()) ? plot.bottom : mDescription.getY();
            canvas.drawText(mDescription.getText(), x, y, mPaint);
        }
    }
}
