/* Stand-in for Android-PickerView 4.x (not served here): only the members the app calls; Android's own dialogs do the picking. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the chosen date.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
