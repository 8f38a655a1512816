/*
 * Singleton entry point for HTTP requests; init must run before any request, or checkConfig
 * throws. It sends RequestBuilder requests through the configured IHttpClient, turns each response
 * into an HttpResult with a parser looked up by name, and hands it to the builder's HttpCallback.
 * Three synchronized sets hold state shared across threads: keys of running non-repeatable
 * requests, tags of running requests, and tags cancelled while running, so that a later failure is
 * reported as CANCELED instead of FAILED.
 */
package com.mirenor.hqutilslibrary.common.http;

import com.mirenor.hqutilslibrary.common.http.config.HttpConfig;
import com.mirenor.hqutilslibrary.common.http.config.IParseResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求入口：init 设置客户端与解析器，execute 异步请求（结果在网络线程中交给 HttpCallback），
 * executeForSyn 同步请求。结果码见 HttpResult。
 */
public final class OkHttpUtil {
    private static final int SUCCESS = 100001;
    private static final int FAILED = 10002;
    private static final int CANCELED = 10003;
    private static final int READ_FAILED = 10004;
    private static final int REPEATED = 10005;

    private HttpConfig mConfig;
    /**
     * Keys from getRepeatKey of requests that disallow repeats and are still running.
     */
    private final Set<String> mRunningKeys = Collections.synchronizedSet(new HashSet<String>());
    private final Set<Object> mRunningTags = Collections.synchronizedSet(new HashSet<Object>());
    /**
     * Tags cancelled while running; each mark is removed when its request ends, deciding CANCELED
     * over FAILED.
     */
    private final Set<Object> mCanceledTags = Collections.synchronizedSet(new HashSet<Object>());

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static class Holder {
        private static final OkHttpUtil INSTANCE = new OkHttpUtil();
    }

    public static OkHttpUtil getInstance() {
        return Holder.INSTANCE;
    }

    private OkHttpUtil() {
    }

    public void init(HttpConfig config) {
        // Later calls replace the config for all following requests.
        mConfig = config;
    }

    public IHttpClient getHttpClient() {
        checkConfig();
        return mConfig.getHttpClient();
    }

    /**
     * 异步请求
     */
    public void execute(final RequestBuilder builder) {
        checkConfig();
        final String key = builder.getRepeatKey();
        // Set.add returns false when the key is already present, so an identical request sent
        // while the first is running is rejected with REPEATED; e.g. two POSTs to the same URL
        // with the same params.
        if (!builder.isRepeat() && !mRunningKeys.add(key)) {
            // In this case the callback runs at once on the calling thread, not on the network
            // thread.
            finish(builder, new HttpResult(REPEATED, null, null));
            return;
        }
        final Object tag = builder.getRequesterId();
        // Registered before sending so cancelByTag can mark the request while it runs.
        mRunningTags.add(tag);
        try {
            mConfig.getHttpClient().requestForAsynchronous(builder, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Bookkeeping is cleared before the callback, so the callback may send the
                    // same request again.
                    done(builder, key, tag);
                    // remove both tests for and clears the cancel mark; a failure after
                    // cancelByTag is reported as CANCELED.
                    finish(builder, new HttpResult(mCanceledTags.remove(tag) ? CANCELED : FAILED, null, null));
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Parsing, including any file download, happens here on the network thread.
                    HttpResult result = read(builder, response);
                    done(builder, key, tag);
                    // A response that arrives despite cancellation is still reported normally, and
                    // the leftover cancel mark is dropped.
                    mCanceledTags.remove(tag);
                    finish(builder, result);
                }
            }, builder.isGzip());
        } catch (RuntimeException e) {
            // 地址等请求信息有误，请求未能发出
            e.printStackTrace();
            // When the client throws before sending, the key and tag are released so the request
            // can be sent again.
            done(builder, key, tag);
            finish(builder, new HttpResult(FAILED, null, null));
        }
    }

    /**
     * 同步请求（不可在主线程中调用）
     */
    public HttpResult executeForSyn(RequestBuilder builder) {
        checkConfig();
        Object tag = builder.getRequesterId();
        mRunningTags.add(tag);
        try {
            // Blocks the calling thread until the client returns.
            Response response = mConfig.getHttpClient().requestForSyn(builder, builder.isGzip());
            if (response == null) {
                // Per IHttpClient, null means the request failed; a cancel mark turns that into
                // CANCELED.
                return new HttpResult(mCanceledTags.remove(tag) ? CANCELED : FAILED, null, null);
            }
            return read(builder, response);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new HttpResult(FAILED, null, null);
        } finally {
            // Runs on every path, including a successful read, so no tag or cancel mark outlives
            // the call.
            mRunningTags.remove(tag);
            mCanceledTags.remove(tag);
        }
    }

    public void cancelByTag(Object tag) {
        checkConfig();
        // Only running tags get a cancel mark, so cancelling an idle tag leaves no mark to
        // mislabel a later request with the same tag.
        if (mRunningTags.contains(tag)) {
            mCanceledTags.add(tag);
        }
        mConfig.getHttpClient().cancelByTag(tag);
    }

    /**
     * 取消所有未返回的请求
     */
    public void cancleAll() {
        ArrayList<Object> tags;
        // Iterating a synchronized set requires holding its lock; the copy lets cancelByTag run
        // outside the lock.
        synchronized (mRunningTags) {
            tags = new ArrayList<>(mRunningTags);
        }
        for (Object tag : tags) {
            cancelByTag(tag);
        }
    }

    private void done(RequestBuilder builder, String key, Object tag) {
        if (!builder.isRepeat()) {
            // Repeatable requests never added their key; removing it here could free a key still
            // held by a running non-repeatable request.
            mRunningKeys.remove(key);
        }
        mRunningTags.remove(tag);
    }

    private HttpResult read(RequestBuilder builder, Response response) {
        try {
            // For non-2xx responses the error body text is kept as result when it can be read.
            if (!response.isSuccessful()) {
                String text = null;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return new HttpResult(FAILED, text, null);
            }
            // The parser name defaults to ResultJsonString in RequestBuilder; a name missing from
            // the config map gives READ_FAILED.
            IParseResponse parser = mConfig.getParseResponseMap().get(builder.getParseName());
            if (parser == null) {
                return new HttpResult(READ_FAILED, null, null);
            }
            // With the shown parsers, FILE requests save to disk and yield the path, while others
            // yield the body content.
            Object value = builder.getRequestType() == RequestBuilder.RequestType.FILE
                    ? parser.parseTypeOfFile(builder, response)
                    : parser.parseTypeOfValue(builder, response);
            if (value == null) {
                return new HttpResult(READ_FAILED, null, null);
            }
            // 二进制内容本身即数据：以 errcode 0 表示成功
            String result = value instanceof String ? (String) value : "{\"errcode\":0}";
            return new HttpResult(SUCCESS, result, value);
        } catch (RuntimeException e) {
            // A parser throwing a RuntimeException is reported as READ_FAILED instead of escaping
            // onto the network thread.
            e.printStackTrace();
            return new HttpResult(READ_FAILED, null, null);
        }
    }

    private void finish(RequestBuilder builder, HttpResult result) {
        HttpCallback callback = builder.getHttpCallback();
        if (callback != null) {
            callback.onFinish(result);
        }
    }

    private void checkConfig() {
        if (mConfig == null) {
            throw new IllegalArgumentException("OkHttpUtil没有初始化！");
        }
    }
}
