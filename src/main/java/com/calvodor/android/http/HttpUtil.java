/*
 * Runs requests synchronously on the caller's thread. processRequest builds the method and records
 * it under the requester id, so cancelRequest on another thread can abort it. It then executes the
 * method with a new DefaultHttpClient and maps the outcome to a result code. readBody either saves
 * the body to a file or parses it as JSON. multipartEntity wraps the upload stream so that send
 * percentages reach the request's callback.
 */
package com.calvodor.android.http;

import android.text.TextUtils;

import com.calvodor.android.http.entity.HttpRequestEntity;
import com.calvodor.android.http.mime.content.FileBody;
import com.calvodor.android.http.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs a {@link Request} on the calling thread with Apache HttpClient: a GET, a url-encoded POST, or a
 * multipart POST when it has files (progress goes to its callback). The answer is a JSON object whose "ret"
 * is the result code ("errmsg" its text); a FILE request's body is saved to its file path.
 */
public final class HttpUtil {
    /**
     * Requests in flight, keyed by requester id and shared between threads. Each id holds one
     * method, so a second request with the same id replaces the first entry.
     */
    private static final ConcurrentHashMap<String, HttpRequestBase> RUNNING = new ConcurrentHashMap<String, HttpRequestBase>();

    private HttpUtil() {
    }

    /**
     * Result codes set here: on a 200 the server's "ret" for a JSON body; 4 for 404; 5 for 408; 1
     * for other statuses and I/O failures; 2 for protocol errors and runtime exceptions; 3 for a
     * body that is not JSON.
     */
    public static Result processRequest(final Request request) {
        Result result = new Result(request.type);
        HttpResponse response = null;
        HttpRequestBase method = null;
        try {
            if (request.method == Request.Method.GET) {
                method = new HttpGet(request.url);
            } else {
                HttpPost post = new HttpPost(request.url);
                // Every non-GET method is sent as POST. A non-empty files map switches to
                // multipart; otherwise params are url-encoded, giving an empty form when params is
                // null.
                if (request.files != null && !request.files.isEmpty()) {
                    post.setEntity(multipartEntity(request));
                } else {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    if (request.params != null) {
                        for (Map.Entry<String, String> e : request.params.entrySet()) {
                            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                        }
                    }
                    post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                }
                method = post;
            }
            method.setParams(CommonHttpParams.getInstance().getHttpParams());
            if (request.requesterId != null) {
                // The method is registered before execute blocks, so cancelRequest can abort it
                // mid-transfer.
                RUNNING.put(request.requesterId, method);
            }
            DefaultHttpClient client = new DefaultHttpClient(CommonHttpParams.getInstance().getHttpParams());
            // When host is set, the request is sent to that host; otherwise the target comes from
            // the URL.
            response = request.host == null ? client.execute(method) : client.execute(request.host, method);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                readBody(request, response.getEntity(), result);
            } else if (status == HttpStatus.SC_NOT_FOUND) {
                result.setResultCode(4);
            } else if (status == HttpStatus.SC_REQUEST_TIMEOUT) {
                result.setResultCode(5);
            } else {
                result.setResultCode(1);
            }
        } catch (ClientProtocolException e) {
            result.setResultCode(2);
        } catch (IOException e) {
            result.setResultCode(1);
        } catch (RuntimeException e) {
            // For example, a malformed URL makes the HttpGet or HttpPost constructor throw
            // IllegalArgumentException, which ends up here as code 2.
            result.setResultCode(2);
        } finally {
            if (response != null) {
                try {
                    // Consuming the entity releases the response stream even when the body was
                    // never read, for example after a 404.
                    EntityUtils.consume(response.getEntity());
                } catch (IOException ignored) {
                }
            }
            if (request.requesterId != null && method != null) {
                // The two-argument remove drops the entry only if it still maps to this method. A
                // newer request that reused the id stays registered, and after cancelRequest has
                // removed the entry this call does nothing.
                RUNNING.remove(request.requesterId, method);
            }
        }
        // The id and extra data are copied on every path, so the caller can match the result to
        // its request.
        result.requesterId = request.requesterId;
        result.extraData = request.extraData;
        return result;
    }

    /** Aborts the running request of that id; false when none runs. */
    public static boolean cancelRequest(String requesterId) {
        if (requesterId == null) {
            return false;
        }
        // The entry is removed before aborting, so processRequest's finally finds nothing to
        // remove. A request that already finished was removed there, so this returns false.
        HttpRequestBase method = RUNNING.remove(requesterId);
        if (method == null) {
            return false;
        }
        method.abort();
        return true;
    }

    /** Writes an answer's body to the file, making its folder first. */
    public static void saveTo(HttpEntity entity, File target) throws IOException {
        // If the folder cannot be made, the FileOutputStream constructor below throws an
        // IOException to the caller.
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static void readBody(Request request, HttpEntity entity, Result result) throws IOException {
        // For a FILE request the body goes to filePath and the result code is left as Result set
        // it.
        if (request.requestType == Request.RequestType.FILE) {
            saveTo(entity, new File(request.filePath));
            return;
        }
        String body = EntityUtils.toString(entity, "UTF-8");
        try {
            JSONObject json = new JSONObject(body);
            result.setJsonResult(json);
            // A missing "ret" counts as 0 and a missing "errmsg" leaves the message null; the
            // whole object is kept for the caller.
            result.setResultCode(json.optInt("ret", 0));
            result.setErrMsg(json.optString("errmsg", null));
        } catch (JSONException e) {
            // Any body that is not a JSON object, including an empty one, gives code 3.
            result.setResultCode(3);
        }
    }

    private static HttpEntity multipartEntity(final Request request) throws IOException {
        HttpRequestEntity entity = new HttpRequestEntity() {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                // The total is the multipart entity's length; when it is not positive, every
                // report is 0.
                final long total = getContentLength();
                super.writeTo(new FilterOutputStream(out) {
                    private long sent;
                    private int percent = -1;

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        // Writing to the wrapped stream directly matters: FilterOutputStream's
                        // default array write calls write(int) per byte, which would count every
                        // byte twice.
                        out.write(b, off, len);
                        count(len);
                    }

                    @Override
                    public void write(int b) throws IOException {
                        out.write(b);
                        count(1);
                    }

                    private void count(int n) {
                        sent += n;
                        // Example: with 2 000 bytes in total, 500 sent gives 25. The callback
                        // fires only when the whole-number percent changes; starting from -1 makes
                        // the first write report, and min caps the value at 100.
                        int now = total > 0 ? (int) Math.min(100, sent * 100 / total) : 0;
                        if (now != percent && request.mHttpCallback != null) {
                            percent = now;
                            request.mHttpCallback.onThreadProgress(new Progress(now));
                        }
                    }
                });
            }
        };
        if (request.params != null) {
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                // Null or empty values are sent as empty UTF-8 string parts.
                entity.addPart(e.getKey(), new StringBody(TextUtils.isEmpty(e.getValue()) ? "" : e.getValue(), Charset.forName("UTF-8")));
            }
        }
        // Each file becomes a file part under its key; this runs only when files is non-empty.
        for (Map.Entry<String, File> e : request.files.entrySet()) {
            entity.addPart(e.getKey(), new FileBody(e.getValue()));
        }
        return entity;
    }
}
