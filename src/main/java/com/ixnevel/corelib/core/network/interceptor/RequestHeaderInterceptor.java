/*
 * Adds platform, version and User-Agent headers to each outgoing request, then passes it down the
 * OkHttp chain. The User-Agent is built on the first intercept and cached in userAgent. It starts
 * from the default agent, which is WebView's when an Application is registered and the http.agent
 * system property otherwise, and then gets the package name and version name appended. If the
 * package lookup fails, the field stays empty and the build is tried again on the next request.
 * getUserAgent escapes control and non-ASCII characters because OkHttp only accepts printable
 * ASCII in header values.
 */
package com.ixnevel.corelib.core.network.interceptor;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.galnerex.mrouter.core.BuildConfigs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 请求头添加
 * SSVERSION: 服务器版本控制
 * SSPLATFORM: 客户端平台.
 * User-Agent: Agent .
 */
public class RequestHeaderInterceptor implements Interceptor {
    private static final String SS_VERSION = "SSVERSION";
    private static final String SS_PLATFORM = "SSPLATFORM";
    private static final String USER_AGENT = "User-Agent";
    private static final String SS_PLATFORM_VALUE = "android";
    private static final String SS_VERSION_VALUE = "5";
    /**
     * Cached full User-Agent, empty until intercept first builds it.
     */
    private String userAgent;
    /**
     * 格式化,转码.
     *
     * @return 转码后的默认 User-Agent
     */
    private static String getUserAgent() {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent(Context) exists from API 17; older devices fall back to
        // the JVM's http.agent property.
        if (Build.VERSION.SDK_INT >= 17) {
            // Any failure from the WebView lookup falls back to http.agent instead of breaking the
            // request.
            try {
                Application application =
                        BuildConfigs.getInstance().getApplication();
                if (application != null) {
                    userAgent = WebSettings.getDefaultUserAgent(application);
                } else {
                    userAgent = System.getProperty("http.agent");
                }
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        // In debug builds, logs the incoming User-Agent so it can be compared with the one logged
        // after rewriting.
        if (BuildConfigs.getInstance().isAppDebug()) {
            Log.w("RequestHeaderInt", "intercept: " + chain.request().header(USER_AGENT));
        }

        if (TextUtils.isEmpty(userAgent)) {
            Application application =
                    BuildConfigs.getInstance().getApplication();
            String applicationId = BuildConfigs.getInstance().getApplication()
                    .getBaseContext().getPackageName();
            PackageManager packageManager = application.getBaseContext().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationId, 0);

                String versionName = packageInfo.versionName;
                // Example: "<default agent> galnerex(com.example.app)/1.2.3".
                userAgent = getUserAgent() + " galnerex(" + applicationId + ")/" + versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // addHeader appends rather than replaces, so any User-Agent already on the request stays
        // alongside this one.
        Request request = chain.request()
                .newBuilder()
                .addHeader(SS_PLATFORM, SS_PLATFORM_VALUE)
                .addHeader(SS_VERSION, SS_VERSION_VALUE)
                .addHeader(USER_AGENT, userAgent)
                .build();

        if (BuildConfigs.getInstance().isAppDebug()) {
            Log.w("RequestHeaderInt", "intercept: " + request.header(USER_AGENT));
        }
        return chain.proceed(request);
    }
}
