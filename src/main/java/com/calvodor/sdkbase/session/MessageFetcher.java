/*
 * Pulls queued messages from the server with an HTTP POST on a background thread. It groups each
 * batch by its "ptype" value and hands the groups to a dispatch thread, which calls the callback
 * registered for that type. fetchMessage starts a new fetch thread only when the fetching flag is
 * clear; calls that arrive during a fetch only raise requestCounter, and a nonzero counter at the
 * end makes the fetch thread call SessionManager2.requestManager.getMessage() again. Batch size
 * adapts through the exponent messageRows, which grows after runs of successes and shrinks on
 * failures. The highest serial of each batch is stored and acknowledged.
 */
package com.calvodor.sdkbase.session;

import android.content.Context;

import com.calvodor.android.http.CommonHttpParams;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;
import com.calvodor.sdkbase.http.HttpClients;
import com.calvodor.sdkbase.util.WakeLockHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行客户端监听的分发
 */
public final class MessageFetcher {
    private String tag = getClass().getSimpleName();
    /**
     * Created by the first getInstance call; the Context passed then is the one kept, and later
     * Contexts are ignored.
     */
    private static MessageFetcher instance;
    /**
     * Hand-off from processMessages on the fetch thread to DispatchThread. Each entry is one batch
     * mapping a ptype to the raw JSON strings of that type, in received order.
     */
    private final LinkedBlockingQueue<HashMap<Integer, ArrayList<String>>> messageQueue = new LinkedBlockingQueue<HashMap<Integer, ArrayList<String>>>();
    private Context context;
    private DispatchThread dispatchThread;
    private WakeLockHelper wakeLock;

    /**
     * Exponent for the batch size, kept within 0..8 by the step rules in performFetch. It starts
     * at 8, so the first limit is 2^8 = 256.
     */
    private int messageRows = 8;
    /**
     * Consecutive successful fetches. It is reset on any failure, on a JSON error in the reply,
     * and each time it passes 3.
     */
    private int successStreak = 0;
    /**
     * Retries spent while messageRows is already 0. It is cleared on success or after the third
     * such retry.
     */
    private int retryTimes = 0;
    /**
     * True while a FetchRunnable thread is running; it is read and written only through the
     * synchronized accessors below.
     */
    private boolean fetching = false;

    /**
     * Counts fetchMessage calls made while the current fetch runs. A nonzero value afterwards
     * means more requests came in, so another fetch is requested.
     */
    private AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Starts the dispatch thread at once, so it is already waiting on messageQueue before any
     * batch is produced.
     */
    private MessageFetcher(Context context) {
        this.context = context;
        wakeLock = new WakeLockHelper(this.context);
        dispatchThread = new DispatchThread();
        dispatchThread.start();
    }

    private synchronized boolean isFetching() {
        return fetching;
    }

    private synchronized void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    public static MessageFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new MessageFetcher(context);
        }
        return instance;
    }

    /**
     * Body of the fetch thread. Its early returns clear fetching so that a later fetchMessage can
     * start a new thread.
     */
    class FetchRunnable implements Runnable {
        private Request request;

        public FetchRunnable(Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (request == null) {
                RKCloudLog.w(tag, "getMessage request is null.");
                setFetching(false);
                return;
            }

            if (request.host == null) {
                RKCloudLog.w(tag, "getMessage request.host is null.");
                setFetching(false);
                return;
            }

            RKCloudLog.d("DoRquestThread", String.format("start new DoRquestThread url=%s", request.host.getHostName() + request.url));
            // acquire and release are paired through finally, so the lock is released even if
            // performFetch throws.
            wakeLock.acquire();
            try {
                // Reset before fetching so that only calls made during this fetch count toward a
                // follow-up; the increment from the call that started this thread is dropped here.
                requestCounter.set(0);
                performFetch(request);
                // Cleared before the follow-up request, so any fetchMessage call from here on
                // starts a fresh thread instead of only raising the counter.
                setFetching(false);
                if (requestCounter.get() > 0) {
                    if (SessionManager2.requestManager != null) {
                        SessionManager2.requestManager.getMessage();
                    }
                }
            } finally {
                wakeLock.release();
            }
        }
    }

    /**
     * Turns the exponent into a row count: messageRows 8 gives 256, 3 gives 8 and 0 gives 1.
     */
    public final int getMessageLimit() {
        return (int) Math.pow(2, messageRows);
    }

    /**
     * Synchronized on the instance, so counting and checking the flag happen atomically against
     * other callers. While a fetch is running, a call only raises requestCounter, which that fetch
     * checks when it finishes.
     */
    public final synchronized void fetchMessage(Request request) {
        requestCounter.incrementAndGet();
        if (!isFetching()) {
            setFetching(true);
            Thread fetchThread = new Thread(new FetchRunnable(request));
            fetchThread.setName("fetch_message_thread");
            fetchThread.start();
        }
    }

    /**
     * Sends the request and maps errors to result codes: 1 for I/O and general exceptions, 2 for
     * protocol and number-format errors. It copies the request's passthrough fields onto the
     * result, then processes the batch or resizes and retries based on the code. Only POST
     * requests are sent; for any other method the Result keeps whatever code its constructor gives
     * it.
     */
    private void performFetch(Request request) {
        Result result = new Result(request.type);
        HttpResponse httpResponse = null;
        try {
            RKCloudLog.d(tag, request.url + "/" + "Host=" + request.host.toHostString());
            if (request.method == Request.Method.POST) {
                HttpPost httpPost = new HttpPost(request.url);
                HttpParams httpParameters = CommonHttpParams.getInstance().getHttpParams();
                // Read timeout is 15000 ms and connect timeout is 10000 ms.
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                httpPost.setParams(httpParameters);
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                Iterator<String> itrator = request.params.keySet().iterator();
                while (itrator.hasNext()) {
                    String key = itrator.next();
                    String val = request.params.get(key);
                    RKCloudLog.d(tag, request.url + "/" + key + ":" + val);
                    nvps.add(new BasicNameValuePair(key, val));
                }
                // Every entry of request.params becomes a form field, encoded as UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                // The target host is passed separately from request.url, matching the
                // host-name-plus-url form logged when the thread starts.
                httpResponse = HttpClients.createHttpClient(15).execute(request.host, httpPost);
                RKCloudLog.d(tag, "httpResp.getStatusLine=" + httpResponse.getStatusLine());
                result = processHttpResponse(request, httpResponse);
            }
        } catch (ClientProtocolException e) {
            RKCloudLog.w(tag, "ClientProtocolException -- info=" + e.toString());
            result.setResultCode(2);
        } catch (IOException e) {
            RKCloudLog.w(tag, "IOException -- info=" + e.toString());
            RKCloudLog.w(tag, String.format("API = %s", request.url));
            result.setResultCode(1);
        } catch (NumberFormatException e) {
            RKCloudLog.w(tag, "NumberFormatException -- info=" + e.toString());
            result.setResultCode(2);
        } catch (Exception e) {
            RKCloudLog.w(tag, "Exception -- info=" + e.toString());
            result.setResultCode(1);
        } finally {
            // The entity is closed even after an error. On success, processHttpResponse has
            // already copied the body into the result string, so closing it loses nothing.
            if (httpResponse != null) {
                RKCloudLog.d(tag, "close http entity");
                HttpClients.closeEntity(httpResponse.getEntity());
            }
        }

        // Carries the caller's identifiers and arguments through to the result.
        result.requesterId = request.requesterId;
        result.arg0 = request.arg0;
        result.arg1 = request.arg1;
        result.obj = request.obj;

        // Codes 1011 and 1999 go to the session error handler first; the handling below still runs
        // afterwards.
        if (result.getResultCode() == 1011 || result.getResultCode() == 1999) {
            SessionManager2.handleSessionError(result.getResultCode());
        }
        // 处理消息拉取后返回的结果
        if (SessionManager2.requestManager != null) {
            // Every fourth consecutive success raises messageRows by one, up to 8. For example, at
            // 5 the fourth success in a row sets it to 6 and resets the streak to 0.
            if (result.getResultCode() == 0) {
                RKCloudLog.d(tag, "get message sucess, reason=" + result.getResultCode());
                retryTimes = 0;
                successStreak++;
                if (successStreak > 3) {
                    successStreak = 0;
                    if (messageRows < 8) {
                        messageRows += 1;
                    }
                    RKCloudLog.d(tag, "get message messageRows=" + messageRows);
                }
                try {
                    // The reply must look like {"result":{"msg":[...],"hasmsg":n}}. A missing
                    // "result" or "hasmsg" throws JSONException, which skips processing and only
                    // resets the streak, with no retry.
                    JSONObject json = new JSONObject(result.getJsonResult()).getJSONObject("result");
                    JSONArray array = json.optJSONArray("msg");
                    int hasMore = json.getInt("hasmsg");
                    if (array != null && array.length() > 0) {
                        int msgCount = array.length();
                        RKCloudLog.d(tag, "get message sucess, message count=" + msgCount);
                        List<JSONObject> receivedMessages = new ArrayList<JSONObject>(msgCount);
                        for (int i = 0; i < msgCount; i++) {
                            JSONObject message = array.getJSONObject(i);
                            receivedMessages.add(message);
                        }
                        long maxSerial = processMessages(receivedMessages);
                        RKCloudLog.d(tag, "maxSerial = " + maxSerial);
                    } else {
                        RKCloudLog.d(tag, "get message sucess, but get no message.");
                    }
                    // A positive hasmsg asks for the next page at once; this happens after
                    // processMessages has acknowledged the current batch.
                    if (hasMore > 0) {
                        SessionManager2.requestManager.getMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    successStreak = 0;
                }
            } else {
                // Only codes 1 (I/O, general error, status other than 200 or 404), 2 (protocol or
                // number format) and 3 (body read failure) shrink the batch and retry. Code 4
                // (HTTP 404) and any other code end here without a retry.
                successStreak = 0;
                if (result.getResultCode() == 2 || result.getResultCode() == 1
                        || result.getResultCode() == 3) {
                    RKCloudLog.d(tag, "get message fail, reason=" + result.getResultCode());
                    // 之前是最大,直接降到最小
                    if (messageRows == 8) {
                        messageRows = 0;
                        RKCloudLog.d(tag, "getMessagePow = " + messageRows);
                    } else if (messageRows == 0) {
                        // 之前是最小的,做最小的重试
                        if (retryTimes >= 3) {
                            RKCloudLog.d(tag, "get message retry times > 3 reset all params.");
                            retryTimes = 0;
                            messageRows = 0;
                            successStreak = 0;
                            return;
                        } else {
                            RKCloudLog.d(tag, "get message retry times < 3 do retry get message.");
                            retryTimes++;
                        }
                    } else {
                        messageRows--;
                        RKCloudLog.d(tag, "get message messageRows=" + messageRows);
                    }
                    // 重新拉取
                    SessionManager2.requestManager.getMessage();
                }
            }
        }

    }

    /**
     * analysis and ack messages
     * 
     * @param messages
     *            need processed messages
     * @return the max serial
     */
    private synchronized long processMessages(List<JSONObject> messages) {
        // A message missing "ptype" is skipped by the JSONException catch, but its serial, already
        // read, still counts toward maxSerial.
        long maxSerial = 0;
        // The stored high-water mark is only ever raised. The ack below is sent for this batch's
        // maximum even when that is not above the stored value.
        long mMsgMaxSerialNum = SessionManager2.preferences.getLong("key_max_message_id", 0L);
        // Groups the batch by ptype, keeping the server's order within each type. For example,
        // ptypes [2,1,2] give {1:[m2], 2:[m1,m3]}.
        HashMap<Integer, ArrayList<String>> messageMap = new HashMap<Integer, ArrayList<String>>();
        for (JSONObject message : messages) {
            try {
                long serial = Long.parseLong(message.getString("sl"));
                if (serial > maxSerial) {
                    maxSerial = serial;
                }
                int messageType = Integer.parseInt(message.getString("ptype"));

                ArrayList<String> messageList = messageMap.get(messageType);
                if (messageList == null) {
                    messageList = new ArrayList<String>();
                    messageMap.put(messageType, messageList);
                }
                messageList.add(message.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Empty maps are not queued, so the dispatch thread only sees batches holding at least one
        // message.
        if (messageMap.size() > 0) {
            RKCloudLog.d(tag, "have new message to add queue");
            messageQueue.add(messageMap);
        }

        // 更新并确认最大序号
        if (0L != maxSerial) {
            // 比较最大消息msgid
            if (mMsgMaxSerialNum < maxSerial) {
                RKCloudLog.d(tag, "mMsgMaxSerialNum < maxSerial:maxSerial=" + maxSerial);
                SessionManager2.preferences.putLong("key_max_message_id", maxSerial);
            }
            // requestManager is non-null here because performFetch calls this method only inside
            // its own null check.
            SessionManager2.requestManager.ackMessage(maxSerial);
            RKCloudLog.d(tag, "ackMessage serial=" + maxSerial);
        } else {
            RKCloudLog.d(tag, "ackMessage serial= 0 ");
        }

        return maxSerial;
    }

    /**
     * Only HTTP 200 produces a body: its text becomes the JSON result and no code is set here. A
     * body read failure gives 3, 404 gives 4 and any other status gives 1.
     */
    private Result processHttpResponse(Request request, HttpResponse httpResponse) {
        Result result = new Result(request.type);
        int code = (httpResponse.getStatusLine().getStatusCode());
        if (HttpStatus.SC_OK == code) {
            try {
                String httpResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                RKCloudLog.i(tag, request.url + " : " + httpResult);
                result.setJsonResult(httpResult);
            } catch (UnsupportedEncodingException e) {
                RKCloudLog.e(tag, "processHttpResponse -- UnsupportedEncodingException info=" + e.getMessage(), e);
                result.setResultCode(3);
            } catch (IllegalStateException e) {
                RKCloudLog.e(tag, "processHttpResponse -- IllegalStateException info=" + e.getMessage(), e);
                result.setResultCode(3);
            } catch (IOException e) {
                result.setResultCode(3);
                RKCloudLog.e(tag, "processHttpResponse -- IOException info=" + e.getMessage(), e);
            }
        } else if (HttpStatus.SC_NOT_FOUND == code) {
            result.setResultCode(4);
        } else {
            result.setResultCode(1);
        }
        RKCloudLog.d(tag, String.format("%s/result=%s", result.type, result.getResultCode()));
        return result;
    }

    /**
     * Takes batches from messageQueue and, for each ptype key, passes the whole list to the
     * callback SessionManager2 holds for that type. Types with no callback are dropped. The
     * callback map is looked up per entry, so a callback registered after a batch was queued still
     * receives it.
     */
    private final class DispatchThread extends Thread {

        DispatchThread() {
            super("DispatchMessageThread");
        }

        @Override
        public final void run() {
            super.run();
            try {
                while (!isInterrupted()) {
                    // Waits on the queue with a timeout; a null result just starts the loop again.
                    HashMap<Integer, ArrayList<String>> messageMap = messageQueue.poll(5000, TimeUnit.SECONDS);
                    if (messageMap != null) {
                        RKCloudLog.d(tag, "have new message to dispatch");
                        for (Map.Entry<Integer, ArrayList<String>> entry : messageMap.entrySet()) {
                            int messageType = entry.getKey();
                            ArrayList<String> messageList = entry.getValue();
                            HashMap<Integer, RKCloud.MessageCallBack> messageCallBacks = SessionManager2.getMessageCallBacks();
                            if (messageCallBacks.get(messageType) != null) {
                                try {
                                    messageCallBacks.get(messageType).onMessageReceive(messageList);
                                } catch (RuntimeException e) {
                                    // A callback's RuntimeException is logged here so that it does
                                    // not end the dispatch thread.
                                    RKCloudLog.e(tag, e.toString(), e);
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interruption ends the loop and the thread; the constructor is the only place in
                // this class that starts it.
                RKCloudLog.e(tag, e.toString(), e);
            }
        }
    }
}
