// Stand-in for the Weibo SDK (com.sina.weibo.sdk), not the real one: the token of an authorisation.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        // Unlike the Weibo SDK, reads no expiry time or refresh token.
        if (bundle != null) {
            token.mUid = String.valueOf(bundle.get("uid"));
            token.mToken = String.valueOf(bundle.get("access_token"));
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && !"null".equals(mToken);
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }
}
