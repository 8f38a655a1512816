/*
 * Replaces each request's callback with a wrapper: a response with result code 1 sends the same
 * Request again after a delay, while a row in RequestStore tracks it, and any other final response
 * deletes the row before reaching the caller's callback. init must run first to create the store
 * and the daemon retry timer, and release cancels pending retries and drops both. All shared state
 * is read and changed under the queue's monitor.
 */
package com.calvodor.chat.impl;

import android.database.sqlite.SQLiteDatabase;

import com.calvodor.chat.db.RequestStore;
import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends requests that must reach the server (receipts): each is kept in the table rkcloud_chat_http until
 * the server answers, and sent again (up to three more times, 5 s apart) when the network failed.
 */
final class RequestQueue {
    private static final String TAG = "RequestQueue";
    /**
     * Counts re-sends, not the first attempt, so a request goes out at most four times.
     */
    private static final int MAX_RETRIES = 3;

    private RequestStore store;
    private Timer retryTimer;

    RequestQueue() {
    }

    synchronized void init(SQLiteDatabase database) {
        store = new RequestStore(database);
        retryTimer = new Timer("chat-request-retry", true);
    }

    synchronized void release() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        retryTimer = null;
        store = null;
    }

    synchronized void add(final Request request) {
        // Before init (or after release) rowId is -1 and the request is still sent, but
        // updateCount and remove then skip it because they need a positive row id.
        final long rowId = store == null ? -1L : store.insertRequest(request);
        final HttpCallback callback = request.mHttpCallback;
        // The wrapper is stored on the request object itself, so every re-send of that object
        // reports back here and shares one retries counter.
        request.mHttpCallback = new HttpCallback() {
            private int retries;

            @Override
            public void onThreadResponse(Result result) {
                // Retries only while the timer exists; after release scheduleRetry returns false
                // and the result goes straight to the caller. Example: responses with codes 1, 1,
                // 1, 1 give three retries, and the fourth response is delivered.
                if (result.getResultCode() == 1 && retries < MAX_RETRIES && scheduleRetry(request)) {
                    retries++;
                    updateCount(rowId);
                    return;
                }
                // The row is deleted before the caller hears of the result, whether it succeeded,
                // failed with another code or ran out of retries.
                remove(rowId);
                if (callback != null) {
                    callback.onThreadResponse(result);
                }
            }

            @Override
            public void onThreadProgress(Progress progress) {
                if (callback != null) {
                    callback.onThreadProgress(progress);
                }
            }
        };
        RKCloud.chatRequest(request);
    }

    private synchronized boolean scheduleRetry(final Request request) {
        if (retryTimer == null) {
            return false;
        }
        RKCloudLog.d(TAG, "retry " + request.url);
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                RKCloud.chatRequest(request);
            }
        }, 5000L);
        return true;
    }

    private synchronized void updateCount(long rowId) {
        if (store != null && rowId > 0) {
            store.incrementRequestCount(rowId);
        }
    }

    private synchronized void remove(long rowId) {
        if (store != null && rowId > 0) {
            store.deleteRequest(rowId);
        }
    }
}
