/* Stand-in for Android-PickerView 4.x (not served here): only the members the app calls; Android's own dialogs do the picking. */
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Receives the chosen option; only the first column is used, the other two are 0.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
