// Stand-in for the Weibo SDK (com.sina.weibo.sdk), not the real one: a sign-in service that never signs in
// here: authorize answers onWeiboException (no Weibo client on this device).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onWeiboException(new WeiboException("Weibo is not installed")));
    }

    /**
     * No Weibo screen was opened, so there is no result to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
