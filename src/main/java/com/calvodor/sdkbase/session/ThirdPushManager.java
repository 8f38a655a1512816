package com.calvodor.sdkbase.session;

import android.content.Context;

import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;
import com.calvodor.sdkbase.http.RequestManager;
import com.calvodor.sdkbase.util.CommonConfig;

/**
 * Signs a third-party push id (Xiaomi, Huawei) out of the chat server when the SDK signs out, so that the
 * server stops pushing to the device. The pending sign-out is kept until the server confirms it or a new
 * sign-in takes the push id again (cancelLogout).
 */
final class ThirdPushManager {
    private static final String TAG = "ThirdPushManager";
    private static final ThirdPushManager INSTANCE = new ThirdPushManager();

    static ThirdPushManager getInstance() {
        return INSTANCE;
    }

    private ThirdPushManager() {
    }

    /**
     * Store the pending id before sending, so it stays recorded if the request fails or no reply
     * ever arrives.
     */
    void logout(Context context, String host, int port, final String pushId, String session) {
        final CommonConfig config = new CommonConfig(context);
        config.putString("key_logout_push_id", pushId);
        Request request = new Request(MessageType.FIFTH, RequestManager.toHttpHost(host, port), "/3.0/logoutPush.do");
        request.params.put("ss", session);
        request.params.put("mid", pushId);
        request.mHttpCallback = new com.calvodor.sdkbase.HttpCallback() {
            @Override
            public void onThreadResponse(Result result) {
                RKCloudLog.i(TAG, "logout push id, result=" + result.getResultCode());
                // Clear only on result code 0, and only if the stored id is still this one; a
                // later logout for another push id may have replaced it meanwhile.
                if (result.getResultCode() == 0 && pushId.equals(config.getString("key_logout_push_id", ""))) {
                    config.remove("key_logout_push_id");
                }
            }

            @Override
            public void onThreadProgress(Progress progress) {
            }
        };
        RequestManager.getInstance().sendRequest(request);
    }

    void cancelLogout(Context context) {
        new CommonConfig(context).remove("key_logout_push_id");
    }
}
