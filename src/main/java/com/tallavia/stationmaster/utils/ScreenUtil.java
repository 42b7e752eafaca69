package com.tallavia.stationmaster.utils;

import android.content.Context;

/**
 * Screen unit conversion: dp to pixels.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
