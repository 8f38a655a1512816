package com.calvodor.sdkbase;

import java.io.File;
import java.util.HashMap;

import org.apache.http.HttpHost;

/**
 * One call to the chat server: host and path, form fields ("ss" is added when it is sent), files for a
 * multipart upload, and the callback of its {@link Result}. A FILE request saves the answer to filePath;
 * MESSAGE requests (message pulls) stand in the queue once.
 */
public class Request {
    public enum Method {
        GET, POST
    }

    public enum RequestType {
        NORMAL, MESSAGE, FILE
    }

    /**
     * Copied into Result.type, so one callback can tell its requests apart.
     */
    public final int type;
    public final HttpHost host;
    public final String url;
    /**
     * Defaults are POST and NORMAL.
     */
    public Method method = Method.POST;
    public RequestType requestType = RequestType.NORMAL;
    /**
     * params is never null. RequestManager.sendRequest puts "ss" here, overwriting any value the
     * caller set.
     */
    public HashMap<String, String> params = new HashMap<String, String>();
    public HashMap<String, File> files;
    public HttpCallback mHttpCallback;
    public String requesterId;
    public String filePath;
    /** Handed back in the result. */
    public String arg0;
    public String arg1;
    public Object obj;
    /** Upload progress: the body's length and the last percent reported. */
    public long totalUploadFilesSize;
    /**
     * -1 means no percent reported yet, so the first report, even 0, counts as a change.
     */
    public int processValue = -1;

    /**
     * volatile makes a cancel from another thread seen by the thread running the request.
     */
    private volatile boolean canceled;

    public Request(int type, HttpHost host, String url) {
        this.type = type;
        this.host = host;
        this.url = url;
    }

    public final boolean isCanceled() {
        return canceled;
    }

    /**
     * Only sets the flag; nothing stops until the running code checks isCanceled().
     */
    public final void cancelRequest() {
        canceled = true;
    }
}
