/*
 * Keeps a process-wide list of open activities so callers can finish every activity of one class,
 * or all of them. Each method is synchronized on the single instance, so adds, removals and
 * finishes from different threads do not interleave.
 */
package com.ixnevel.corelib.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块打开的页面列表（BaseActivity 在 setContentView 时加入、onDestroy 时移除）
 */
public class ActivityManager {
    private static final ActivityManager sInstance = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭指定类的页面
     */
    public synchronized void removeTargetActivity(Class<? extends Activity> cls) {
        // Iterates over a copy, so entries can be removed from the live list inside the loop. The
        // class must match exactly, so subclasses are not closed.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == cls) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有页面
     */
    public synchronized void exitAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        // Clearing after the loop leaves the list empty even if a finished activity never calls
        // removeActivity.
        mActivities.clear();
    }
}
