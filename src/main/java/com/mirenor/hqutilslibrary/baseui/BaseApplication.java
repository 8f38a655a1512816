/*
 * Application base class that tries to load the native webp library when the class loads. At
 * startup it calls the overridable initForApp hook only in the process whose name matches
 * getPackageName. getProcessName finds the current process by matching its pid against the running
 * processes reported by ActivityManager.
 */
package com.mirenor.hqutilslibrary.baseui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.facebook.common.soloader.SoLoaderShim;

import java.util.List;

public class BaseApplication extends Application {

    static {
        try {
            // A missing native library is tolerated: the UnsatisfiedLinkError is swallowed, so
            // class loading still succeeds.
            SoLoaderShim.loadLibrary("webp");
        } catch (UnsatisfiedLinkError ULE) {
            // 无需加载webp
        }
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化操作：在此之前需要判断是否是主进程
        initByProcessName();
    }

    private void initByProcessName() {
        String processName = getProcessName(this, Process.myPid());
        String packageName = getPackageName();
        if (processName != null && processName.equals(packageName)) {
            initForApp();
        }
    }

    private String getProcessName(Context context, int pid) {

        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> mActiveProcesses = activityManager
                .getRunningAppProcesses();
        // Returns null when the list is unavailable or has no entry for pid, and initByProcessName
        // then skips initForApp.
        if (mActiveProcesses == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo process : mActiveProcesses) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return null;
    }

    public void initForApp() {

    }
}
