/*
 * Holds process-wide static settings for the module; ArticleResourceActivity checks resCallback
 * for null before calling its share hook.
 */
package com.lornenor.appres.system;

import com.mirenor.hqutilslibrary.common.ActivityDestroy;

public final class SystemConfig {
    public static String session;
    public static String serviceHost;
    public static String downLoadPath;
    public static String appId;
    public static String appName;
    public static ActivityDestroy activityDestroy;
    public static IResCallback resCallback;
}
