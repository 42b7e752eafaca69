/*
 * Application entry that stores itself in a static context and sets up the activity stack helper.
 * It then configures OkGo with a 60 second connect and read timeout, and finally starts JPush in
 * debug mode and logs its registration ID.
 */
package com.tallavia.stationmaster.base;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tallavia.stationmaster.utils.ActivityStackUtil;
import com.tallavia.stationmaster.utils.LogUtils;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApp extends Application {

    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        ActivityStackUtil.getInstance().init(this);

        // Runs before the network and push setup.
        closeAndroidPDialog();
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        //超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        // Both timeouts are 60000 ms, which is 60 seconds; the write timeout keeps the OkHttp
        // default.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());


        /*
        初始化极光推送
         */
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Uses the static context assigned at the start of onCreate.
        LogUtils.e("equipmentId", JPushInterface.getRegistrationID(context));

    }
    // 关闭 Android P 上的隐藏 API 警告弹窗
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through reflection and sets its
            // mHiddenApiWarningShown flag to true; where these members do not exist, the
            // reflection throws and the stack trace is printed.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
