/* Stand-in for the JPush Android SDK (not served here): only the members the app calls. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The push service's entry point. The registration id is made once per install and kept in the
 * app's SharedPreferences.
 */
public class JPushInterface {

    /** The broadcast the push service sends when the user taps one of its notifications. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The notification's extra fields as a JSON string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private JPushInterface() {
    }

    /** This stand-in writes no push log, so the flag changes nothing. */
    public static void setDebugMode(boolean enable) {
    }

    /** Makes sure this install has its registration id. */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    /**
     * What the push service does when the user taps a notification: it broadcasts
     * ACTION_NOTIFICATION_OPENED to the app's package (category = the package name), carrying the
     * notification's extras under EXTRA_EXTRA, to receivers holding the app's
     * "&lt;package&gt;.permission.JPUSH_MESSAGE".
     */
    public static void openNotification(Context context, String extras) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent, pkg + ".permission.JPUSH_MESSAGE");
    }
}
