/*
 * Reads the package name and version name of the application held by BuildConfigs.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galnerex.mrouter.core.BuildConfigs;

/**
 * 应用的包名和版本名
 */
public class MobileUtil {
    public static String getPackageName() {
        return BuildConfigs.getInstance().getApplication().getPackageName();
    }

    public static String getAppVersionName() {
        Context context = BuildConfigs.getInstance().getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, this returns an empty string instead of
            // throwing.
            return "";
        }
    }
}
