// Stand-in for the QQ sign-in SDK (com.tencent.connect), not the real one: the user's QQ profile, which
// needs a signed-in token; without one it answers onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        // Answers onError even with a signed-in token.
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(100030, "not signed in", null)));
    }
}
