/*
 * Fetches a user profile from the Weibo users/show endpoint with a blocking HttpURLConnection on
 * the calling thread, and reports through the SDK's RequestListener. Success delivers the raw
 * response text to onComplete; HTTP errors deliver their body to onWeiboException.
 */
package com.lornenor.education.excellentlearning.utility;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微博开放接口：用户信息（users/show），在调用者的线程里同步请求
 */
public class UsersAPI {
    private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";
    private final String mAppKey;
    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        HttpURLConnection connection = null;
        try {
            // The app key and token are URL-encoded as query parameters; the uid is a number and
            // needs no encoding.
            String url = SHOW_URL + "?source=" + URLEncoder.encode(mAppKey, "UTF-8") + "&uid=" + uid
                    + "&access_token=" + URLEncoder.encode(mAccessToken.getToken(), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            int code = connection.getResponseCode();
            // Status 400 and above reads the error stream, which may be null, hence the null check
            // in the loop.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The response is buffered in 4 KB reads until read returns -1, then decoded as UTF-8.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            if (code < 400) {
                listener.onComplete(out.toString("UTF-8"));
            } else {
                listener.onWeiboException(new WeiboException(out.toString("UTF-8")));
            }
        } catch (Exception e) {
            // Any failure, including a connect timeout after 10 s or a read timeout after 20 s,
            // becomes a WeiboException; a null message turns into the text "null".
            listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
