package com.tallavia.stationmaster.utils;

import android.util.Log;

import com.tallavia.stationmaster.constants.Constants;

/**
 * Log helper: writes to the Android log only while Constants.LOG_ENABLE is true.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        if (Constants.LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Constants.LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }
}
