/*
 * Reads screen size from the context's display metrics and this app's version data from the
 * package manager. Both version getters use one private lookup that returns null when the package
 * is not found. The public getters turn that null into 0 or an empty string, so callers never see
 * null.
 */
package com.mirenor.hqutilslibrary.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 屏幕与应用版本信息
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 客户端版本（版本名称）
     */
    public static String getClientVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * 是否安装了该应用
     */
    public static boolean checkIsInstallation(Context context, String packageName) {
        try {
            // Finding the package at all counts as installed; only NameNotFoundException becomes
            // false, and any other exception reaches the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info, which already carries versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
