/*
 * Builds one set of Apache HttpClient parameters once, when the class loads. HttpUtil applies that
 * set both to every request method and to every client it creates.
 */
package com.calvodor.android.http;

import org.apache.http.HttpVersion;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/** The HTTP parameters the SDKs' requests share: HTTP/1.1, UTF-8, 10 s to connect, 30 s to read. */
public final class CommonHttpParams {
    private static final CommonHttpParams INSTANCE = new CommonHttpParams();

    /**
     * The same mutable object is returned to every caller, so a change made through getHttpParams
     * affects all later requests.
     */
    private final HttpParams httpParams = new BasicHttpParams();

    private CommonHttpParams() {
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        // The connect timeout is 10 000 ms and the read timeout 30 000 ms. Either timeout reaches
        // HttpUtil as an IOException and becomes result code 1.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
    }

    public static CommonHttpParams getInstance() {
        return INSTANCE;
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }
}
