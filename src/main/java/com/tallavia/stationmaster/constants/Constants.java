/*
 * Holds the app's fixed values: a logging switch, store and key names for saved settings, small
 * numbers used elsewhere, and package and activity names of other apps. Every member is a public
 * static final primitive or String, so it is a compile-time constant; the compiler copies its
 * value into any class that reads it, so changing one means recompiling those classes.
 */
package com.tallavia.stationmaster.constants;

public class Constants {

    /**
     * As a compile-time false, it lets the compiler drop any branch guarded by it.
     */
    public static final boolean LOG_ENABLE = false;

    /**
     * The version key sits under its own store name, apart from the session keys grouped under
     * ShareName below.
     */
    public static final String ShareNameVersion = "StationMasterVersion";
    public static final String ShareKey_Version = "VersionCode";

    public static final String ShareName = "StationMaster";
    public static final String ShareKey_LOGINSTATE = "islogin";
    public static final String ShareKey_account = "account";
    public static final String ShareKey_Token = "jwtoken";
    public static final String ShareKey_searchHistory = "searchHistory";
    public static final String ShareKey_CENTERID = "centerID";
    public static final String ShareKey_MARKETID = "marketID";
    public static final String ShareKey_HeadPhoto = "headPhoto";
    public static final String ShareKey_Name = "name";
    public static final String ShareKey_MsgCount = "msgCount";

    public static final int NotifyMessage = 99;

    public static final String MARKET = "com.tencent.android.qqdownloader";

    public static final long DelayMillis = 0;

    public static final int LIMIT = 10;
    public static final int TYPE = 0;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // QQ PackageName ClassName
    public static final String QQ_PackageName = "com.tencent.mobileqq";
    /**
     * Each package name is paired with an activity class name, the two parts an explicit Android
     * component reference needs.
     */
    public static final String QQ_ClassName = "com.tencent.mobileqq.activity.HomeActivity";

    // Wexhat PackageName ClassName
    public static final String Wexhat_PackageName = "com.tencent.mm";
    public static final String Wexhat_ClassName = "com.tencent.mm.ui.LauncherUI";
}
