// Stand-in for Xiaomi's push SDK (a device push service, not served by any registry): the calls the chat
// SDK makes, with no push service behind them; no registration id ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void clearNotification(Context context) {
    }
}
