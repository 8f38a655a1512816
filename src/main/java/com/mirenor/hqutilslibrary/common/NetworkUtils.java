/*
 * Thin static wrapper that forwards the network availability check to
 * NetworkUtil.isNetworkAvaliable unchanged.
 */
package com.mirenor.hqutilslibrary.common;

import android.content.Context;

/**
 * 网络状态（NetworkUtil 的另一名称）
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvaliable(context);
    }
}
