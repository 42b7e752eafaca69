package com.tallavia.stationmaster.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Small shared helpers: copying text to the clipboard.
 */
public class CommonUtils {

    /**
     * Puts text on the clipboard and returns it; returns "" and copies nothing when text is empty.
     */
    public static String copy(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return text;
    }
}
