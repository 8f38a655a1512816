/*
 * Reports whether an active network is available, through the application's ConnectivityManager.
 * The result is cached in sNetAvailable so isNetAvailableFast can answer without a system query.
 * The cache is refreshed by every isNetAvailable call, including the one the connectivity receiver
 * makes on each change.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnerex.mrouter.core.BuildConfigs;

public class XSNetUtils {

    /**
     * Set when the class loads, so the application in BuildConfigs must already be available by
     * then.
     */
    private static boolean sNetAvailable = isNetAvailable();

    /**
     * 通过ConnectivityManager获取网络是否可用标志
     */
    public static boolean isNetAvailable() {
        boolean isAvailable = false;
        NetworkInfo info = getNetworkInfo();
        // No active network gives null info, which counts as unavailable.
        if (null != info && info.isAvailable()) {
            isAvailable = true;
        }
        sNetAvailable = isAvailable;
        return isAvailable;
    }

    public static boolean isNetAvailableFast(){
        return sNetAvailable;
    }


    /**
     * 获取网络连接信息
     */
    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager connService = getConnectivityManager();
        if (null == connService) {
            return null;
        }
        return connService.getActiveNetworkInfo();
    }

    /**
     * 获取网络状态管理器
     */
    private static ConnectivityManager getConnectivityManager() {
        Context context = BuildConfigs.getInstance().getApplication();
        ConnectivityManager connService =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connService;
    }

    /**
     * 手动改变网络状态标志
     */
    public void changeNetAvailable(boolean flag)
    {
        // Overrides the cached flag until the next isNetAvailable call. It is an instance method,
        // so a caller needs an object of this class.
        sNetAvailable = flag;
    }
}
