/*
 * Lazily creates one shared instance whose stack is filled only by the callbacks that init
 * registers, so nothing is tracked until init has run. Call init once: a second call registers
 * another set of callbacks, which pushes each activity twice while each destroy removes just one
 * copy.
 */
package com.tallavia.stationmaster.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Keeps the stack of live activities, fed by the application's activity lifecycle callbacks.
 */
public class ActivityStackUtil {

    private static ActivityStackUtil instance;

    /**
     * Stack extends Vector, so push and remove are synchronized on the stack itself.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityStackUtil() {
    }

    public static synchronized ActivityStackUtil getInstance() {
        if (instance == null) {
            instance = new ActivityStackUtil();
        }
        return instance;
    }

    /**
     * Starts tracking: each created activity is pushed, each destroyed one removed.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes by equality from any position, not only the top, so activities closed
                // out of order are still dropped.
                activityStack.remove(activity);
            }
        });
    }
}
