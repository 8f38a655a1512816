/*
 * Reports connectivity from ConnectivityManager's active network. Both checks go through one
 * lookup and return false when there is no manager or no active network.
 */
package com.mirenor.hqutilslibrary.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvaliable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvaliable(context);
    }

    /**
     * 当前连接是否为 WiFi
     */
    public static boolean isWiFiEnabled(Context context) {
        NetworkInfo info = activeNetwork(context);
        // This is true only when the active network is connected and is Wi-Fi. It does not show
        // whether the Wi-Fi radio is switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // The application context is used for the system service lookup, so any Context passed in
        // gives the same result.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
