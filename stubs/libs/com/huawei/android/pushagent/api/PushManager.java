// Stand-in for Huawei's push agent (a device push service, not served by any registry): the calls the chat
// SDK makes, with no push service behind them; no token ever arrives.
package com.huawei.android.pushagent.api;

import android.content.Context;

public final class PushManager {
    private PushManager() {
    }

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}
