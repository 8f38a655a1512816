package com.calvodor.sdkbase.http;

import com.calvodor.android.http.CommonHttpParams;
import com.calvodor.android.http.HttpUtil;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat SDK's HTTP client and answer reading: an answer is a JSON object whose "ret" is the result code
 * (its text is the result's JSON); a FILE request's answer is saved to the request's file path.
 */
public final class HttpClients {
    private HttpClients() {
    }

    /** A client whose reads time out after that many seconds (10 s to connect). */
    public static DefaultHttpClient createHttpClient(int readTimeoutSeconds) {
        // The shared params are copied, so these timeouts do not change other clients.
        HttpParams params = CommonHttpParams.getInstance().getHttpParams().copy();
        // Seconds to milliseconds, e.g. 30 becomes 30000.
        HttpConnectionParams.setSoTimeout(params, readTimeoutSeconds * 1000);
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        return new DefaultHttpClient(params);
    }

    static Result parseResult(Request request, HttpResponse response) throws IOException, JSONException {
        Result result = new Result(request.type);
        // A FILE answer is saved to filePath and not parsed, so the code stays 0 and the JSON
        // stays "{}".
        if (request.requestType == Request.RequestType.FILE) {
            HttpUtil.saveTo(response.getEntity(), new File(request.filePath));
            return result;
        }
        // UTF-8 is used only when the response names no charset.
        String body = EntityUtils.toString(response.getEntity(), "UTF-8");
        // A missing "ret" counts as 0 (success). A body that is not a JSON object throws
        // JSONException to the caller.
        result.setResultCode(new JSONObject(body).optInt("ret", 0));
        result.setJsonResult(body);
        return result;
    }

    public static void closeEntity(HttpEntity entity) {
        try {
            // Consuming the rest of the body frees the connection for reuse. A read failure here
            // is ignored.
            EntityUtils.consume(entity);
        } catch (IOException ignored) {
        }
    }
}
