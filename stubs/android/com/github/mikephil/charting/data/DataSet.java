/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled series of entries with its colour. The value-text, highlight and legend-form
 * settings only shape the look of the original chart; this stand-in takes them and ignores them.
 */
public abstract class DataSet<E extends Entry> {

    protected final List<E> mEntries;
    private final String mLabel;
    private int mColor = 0xFF8CEAFF;

    public DataSet(List<E> entries, String label) {
        mEntries = entries == null ? new ArrayList<E>() : entries;
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public List<E> getEntries() {
        return mEntries;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public E getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setFormLineWidth(float formLineWidth) {
    }

    public void setFormSize(float formSize) {
    }
}
