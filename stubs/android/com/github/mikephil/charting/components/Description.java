/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.components;

import android.graphics.Paint;

/**
 * A text drawn on the chart at a given position.
 */
public class Description extends ComponentBase {

    private String mText = "";
    private Paint.Align mTextAlign = Paint.Align.RIGHT;
    private float mX = Float.NaN;
    private float mY = Float.NaN;

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setTextAlign(Paint.Align align) {
        mTextAlign = align;
    }

    public Paint.Align getTextAlign() {
        return mTextAlign;
    }

    /** Where the text is drawn, in pixels within the chart. */
    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
