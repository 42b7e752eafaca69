package com.tallavia.stationmaster.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tallavia.stationmaster.constants.Constants;

/**
 * Starts other apps: an image viewer, the dialer, WeChat and QQ.
 */
public class IntentUtils {

    /**
     * Shows the image at url full size in an image viewer.
     */
    public static void imageWatch(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        start(context, intent);
    }

    /**
     * Opens the dialer with phone filled in; the user places the call.
     */
    public static void makingCalls(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        start(context, intent);
    }

    /**
     * Opens WeChat, or tells the user to install it.
     */
    public static void openWechat(Context context) {
        openApp(context, Constants.Wexhat_PackageName, Constants.Wexhat_ClassName, "请先安装微信");
    }

    /**
     * Opens QQ, or tells the user to install it.
     */
    public static void openQQ(Context context) {
        openApp(context, Constants.QQ_PackageName, Constants.QQ_ClassName, "请先安装QQ");
    }

    private static void openApp(Context context, String packageName, String className, String notInstalled) {
        if (!PackageInfoUtils.isAvilible(context, packageName)) {
            Toast.makeText(context, notInstalled, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
