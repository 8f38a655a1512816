package com.calvodor.android.http;

import com.calvodor.android.http.listener.HttpCallback;

import java.io.File;
import java.util.HashMap;

import org.apache.http.HttpHost;

/**
 * One HTTP call of the SDKs: the host and path, its form fields and files, and the callback that gets its
 * {@link Result}. A FILE request saves the answer's body to {@link #filePath}.
 */
public class Request {
    public enum Method {
        GET, POST
    }

    public enum RequestType {
        NORMAL, MESSAGE, FILE
    }

    /**
     * Copied unchanged into the Result; its meaning is the caller's.
     */
    public final int type;
    /**
     * Null means url holds the whole address.
     */
    public HttpHost host;
    public String url;
    public Method method = Method.POST;
    public RequestType requestType = RequestType.NORMAL;
    /**
     * A GET sends neither params nor files. A POST sends them multipart when there are files,
     * otherwise as a url-encoded form.
     */
    public HashMap<String, String> params = new HashMap<String, String>();
    public HashMap<String, File> files = new HashMap<String, File>();
    public HashMap<String, Object> extraData = new HashMap<String, Object>();
    /**
     * Key for cancelling. Null makes the request not cancellable. Of two requests with the same
     * id, only the later can be reached.
     */
    public String requesterId;
    /**
     * Read only when requestType is FILE.
     */
    public String filePath;
    public HttpCallback mHttpCallback;

    /**
     * Set from the cancelling thread and read by the worker thread.
     */
    private volatile boolean canceled;

    public Request(int type, HttpHost host, String url) {
        this.type = type;
        this.host = host;
        this.url = url;
    }

    /** A request to an absolute URL (the host comes from the URL). */
    public Request(int type, String url) {
        this(type, null, url);
    }

    /**
     * Only sets the flag. Aborting the HTTP call is left to HttpUtil.cancelRequest.
     */
    public void setCalcel(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
