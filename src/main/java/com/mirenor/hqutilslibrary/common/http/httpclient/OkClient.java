/*
 * Adapts an OkHttpClient to IHttpClient, sending requests either queued with a callback or
 * executed on the calling thread. One shared client with 10 s connect, 20 s write and 30 s read
 * timeouts serves plain calls. Each gzip call clones it and adds a GzipRequestInterceptor to that
 * clone rather than to the shared client. Tag cancellation and getRealClient act on the shared
 * client.
 */
package com.mirenor.hqutilslibrary.common.http.httpclient;

import com.mirenor.hqutilslibrary.common.http.GzipRequestInterceptor;
import com.mirenor.hqutilslibrary.common.http.IHttpClient;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkClient implements IHttpClient {
    private final OkHttpClient mOkHttpClient;

    public OkClient() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(20, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    @Override
    public void requestForAsynchronous(RequestBuilder requestBuilderValue, Callback callback, boolean isUseGzip) {
        if (isUseGzip) {
            OkHttpClient gzipOkHttpClient = mOkHttpClient.clone();
            gzipOkHttpClient.interceptors().add(new GzipRequestInterceptor());
            Call call = gzipOkHttpClient.newCall(requestBuilderValue.build());
            call.enqueue(callback);
        } else {
            Call call = mOkHttpClient.newCall(requestBuilderValue.build());
            call.enqueue(callback);
        }
    }

    @Override
    public Response requestForSyn(RequestBuilder requestBuilderValue, boolean isUseGzip) {
        // Stays null when execute throws IOException, which is only printed, so callers get null
        // instead of an exception on network failure.
        Response response = null;
        try {
            Call call = null;
            if (isUseGzip) {
                OkHttpClient gzipOkHttpClient = mOkHttpClient.clone();
                gzipOkHttpClient.interceptors().add(new GzipRequestInterceptor());
                call = gzipOkHttpClient.newCall(requestBuilderValue.build());
                response = call.execute();
            } else {
                call = mOkHttpClient.newCall(requestBuilderValue.build());
                response = call.execute();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void cancelByTag(Object tag) {
        mOkHttpClient.cancel(tag);
    }

    @Override
    public Object getRealClient() {
        return mOkHttpClient;
    }
}
