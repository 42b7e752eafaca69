package com.tallavia.stationmaster.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of open activities (BaseActivity adds and removes itself), so all can be finished at once.
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every listed activity that is not already finishing, then empties the list.
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
