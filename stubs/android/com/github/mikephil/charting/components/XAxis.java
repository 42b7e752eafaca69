/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.components;

/**
 * The horizontal axis. Its label position only shapes the look of the original axis; this
 * stand-in takes it and ignores it.
 */
public class XAxis extends AxisBase {

    /** Where the axis labels go. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
