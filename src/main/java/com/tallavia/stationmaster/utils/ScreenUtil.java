package com.tallavia.stationmaster.utils;

import android.content.Context;

/**
 * Screen unit conversion: dp to pixels.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
