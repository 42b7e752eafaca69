/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * Line series.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(new java.util.ArrayList<LineDataSet>(Arrays.asList(dataSets)));
    }
}
