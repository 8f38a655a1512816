/*
 * Polls for messages one request at a time and hands received messages to the callbacks registered
 * for each message type. submit starts a GetMessageTask on a single-thread executor unless a task
 * is already running; otherwise it only counts the call in pendingCount, and the task asks for
 * another poll when it ends. handleResult adjusts the page-size exponent, success streak and retry
 * count, and queues the messages grouped by ptype. DispatchThread, started by the constructor,
 * takes those groups off messageQueue and calls the callbacks.
 */
package com.calvodor.multimediaservice.sdkbase.http;

import android.util.SparseArray;

import com.calvodor.android.http.HttpUtil;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.Result;
import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.RKServiceBaseErrorCode;
import com.calvodor.multimediaservice.sdkbase.impl.RKServiceImpl;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.multimediaservice.sdkbase.util.WakeLockHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息轮询
 *
 */
final class MessagePoller {
    private String tag = getClass().getSimpleName();

    /**
     * Each element holds one poll's messages keyed by ptype. The executor thread adds elements and
     * DispatchThread removes them.
     */
    private final LinkedBlockingQueue<SparseArray<ArrayList<JSONObject>>> messageQueue;

    /**
     * Exponent of the page size, kept between 0 and 8. getMessageRows returns 2 to this power,
     * which is 256 at start.
     */
    private int messageRows;
    /**
     * Successful polls since the last growth or failure; the fourth one in a row raises
     * messageRows by one.
     */
    private int consecutiveSuccess;
    /**
     * Failed polls counted at exponent 0; any success resets it.
     */
    private int retryCount;

    private ExecutorService executor;
    private DispatchThread dispatchThread;

    /**
     * Calls to submit since the current task started. A non-zero value after handleResult makes
     * the task ask for one more poll.
     */
    private AtomicInteger pendingCount;

    private boolean running;

    public MessagePoller() {
        messageQueue = new LinkedBlockingQueue<SparseArray<ArrayList<JSONObject>>>();
        messageRows = 8;
        consecutiveSuccess = 0;
        retryCount = 0;
        executor = Executors.newSingleThreadExecutor();
        running = false;

        pendingCount = new AtomicInteger(0);

        dispatchThread = new DispatchThread();
        dispatchThread.start();
    }

    private synchronized boolean isRunning() {
        return running;
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public final int getMessageRows() {
        return (int) Math.pow(2, messageRows);
    }

    /**
     * While a task is running, the request passed here is dropped and only the count remains; the
     * follow-up poll builds a fresh request.
     */
    public final synchronized void submit(final Request request) {
        pendingCount.incrementAndGet();
        if (!isRunning()) {
            setRunning(true);
            executor.execute(new GetMessageTask(request));
        }
    }

    private void handleResult(final Request request) {
        // Runs synchronously on the executor thread. Codes 1011 and 1999 go to the service's fatal
        // handler and change nothing else. Every other result is ignored while the SDK is not
        // initialised.
        Result result = HttpUtil.processRequest(request);
        // 致命错误码交由服务统一处理
        if (result.getResultCode() == 1011
                || result.getResultCode() == 1999) {
            RKServiceImpl.getSharedInstance().handleFatalError(result.getResultCode());
        } else {
            if (RKServiceImpl.getInstance().isSDKInitSuccess()) {
                if (result.getResultCode() == RKServiceBaseErrorCode.RK_SUCCESS) {
                    RKCloudLog.d(tag, "get message sucess, reason=" + result.getResultCode());
                    retryCount = 0;
                    consecutiveSuccess++;
                    // Growth example: at exponent 5, the fourth success in a row resets the streak
                    // and moves to 6, doubling the page from 32 to 64 rows. 8 is the ceiling.
                    if (consecutiveSuccess > 3) {
                        consecutiveSuccess = 0;
                        if (messageRows < 8) {
                            messageRows++;
                        }
                        RKCloudLog.d(tag, "get message messageRows=" + messageRows);
                    }
                    try {
                        JSONArray list = result.getJsonResult().getJSONArray("msglist");
                        // A non-empty page may not be the last, so another poll is requested at
                        // once. An empty page requests none.
                        if (list != null && list.length() > 0) {
                            int nums = list.length();
                            RKCloudLog.d(tag, "get message sucess, message count=" + nums);
                            List<JSONObject> msgList = new ArrayList<JSONObject>();
                            for (int i = 0; i < nums; i++) {
                                msgList.add(list.getJSONObject(i));
                            }

                            enqueueMessages(msgList);

                            // 获取更多消息
                            RKServiceImpl.getSharedInstance().getHttpRequestManager().pollMessages();
                            // The pollMessages call above arrives while running is still true, so
                            // submit only raises pendingCount. GetMessageTask starts the next task
                            // after this method returns.
                            return;
                        } else {
                            RKCloudLog.d(tag, "get message sucess, but get no message.");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached on any non-success code, and also on success when msglist cannot be read
                // as JSON; the streak restarts in both cases.
                consecutiveSuccess = 0;

                // Only codes 1, 2 and 3 change paging. Any other code leaves the exponent and
                // retry count as they are and requests no further poll.
                if (result.getResultCode() == RKServiceBaseErrorCode.RK_FAILURE
                        || result.getResultCode() == RKServiceBaseErrorCode.RK_NOT_NETWORK
                        || result.getResultCode() == RKServiceBaseErrorCode.RK_PARAMS_ERROR) {
                    RKCloudLog.d(tag, "get message fail, reason=" + result.getResultCode());
                    // From 8 the exponent drops straight to 0 (one row); from 1 to 7 it steps down
                    // by one. At 0, up to three retries follow, and the next failure resets
                    // everything without polling again. Example from 8: one failure drops it to 0,
                    // three failed retries follow, then the reset.
                    if (messageRows == 8) {
                        messageRows = 0;// 降低为2^0
                        RKCloudLog.d(tag, "getMessagePow = " + messageRows);

                        RKServiceImpl.getSharedInstance().getHttpRequestManager().pollMessages();// 获取更多消息
                        return;
                    } else if (messageRows != 0) {
                        // 获取轮训消息数量,向下递减
                        messageRows--;
                        RKCloudLog.d(tag, "get message messageRows=" + messageRows);

                        RKServiceImpl.getSharedInstance().getHttpRequestManager().pollMessages();// 获取更多消息
                        return;
                    } else if (retryCount < 3) {
                        // 重试
                        RKCloudLog.d(tag, "get message retry times < 3 do retry get message.");
                        retryCount++;

                        RKServiceImpl.getSharedInstance().getHttpRequestManager().pollMessages();// 获取更多消息
                        return;
                    } else {
                        // 重置所有参数
                        RKCloudLog.d(tag, "get message retry times > 3 reset all params.");
                        retryCount = 0;
                        messageRows = 0;
                        consecutiveSuccess = 0;

                        return;
                    }

                }

            }

            return;
        }
    }

    /**
     * Shares this object's lock with submit and the running flag. A message whose ptype or serial
     * cannot be read as JSON is logged and left out. The highest serial is stored only if it
     * exceeds the saved key_max_message_id, the key pollMessages reads, so that value only moves
     * forward here; a batch with no serial above 0 leaves it unchanged.
     */
    private synchronized long enqueueMessages(final List<JSONObject> msgList) {
        SparseArray<ArrayList<JSONObject>> messages = new SparseArray<ArrayList<JSONObject>>();
        long maxSerial = 0;

        for (JSONObject json : msgList) {
            try {
                int ptype = json.getInt("ptype");
                long serial = Long.parseLong(json.getString(""));

                if (serial > maxSerial) {
                    maxSerial = serial;
                }

                ArrayList<JSONObject> list = messages.get(ptype);
                if (list == null) {
                    list = new ArrayList<JSONObject>();
                    messages.put(ptype, list);
                }
                list.add(json);
            } catch (JSONException e) {
                e.printStackTrace();
                RKCloudLog.w(tag, "error json result = " + json.toString());
            }
        }

        // A batch with no readable message adds nothing, so the dispatcher is never handed an
        // empty group.
        if (messages.size() > 0) {
            RKCloudLog.d(tag, "have new message to add queue");
            messageQueue.add(messages);
        }

        if (0 != maxSerial) {
            long mMsgSerial = RKServiceImpl.getSharedInstance().getPreferences().getLong("key_max_message_id", 0);
            if (mMsgSerial < maxSerial) {
                RKCloudLog.d(tag, "mMsgMaxSerialNum < maxSerial:maxSerial=" + maxSerial);

                RKServiceImpl.getSharedInstance().getPreferences().putLong("key_max_message_id", maxSerial);
            }
        } else {
            RKCloudLog.d(tag, "ackMessage serial= 0 ");
        }

        return maxSerial;
    }

    /**
     * Only clears the flag, so the next submit starts a fresh task.
     */
    public final void stop() {
        setRunning(false);
    }

    /**
     * Consumes messageQueue until interrupted; an interrupt while waiting is logged and ends the
     * thread.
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
                    // Waits up to 2000 seconds for a group; on timeout it gets null and loops.
                    SparseArray<ArrayList<JSONObject>> messages = messageQueue.poll(2000, TimeUnit.SECONDS);

                    if (messages != null) {
                        int ptype;
                        ArrayList<JSONObject> msgList;
                        List<RKServiceBase.MessageCallBack> messageCallBacks;

                        RKCloudLog.d(tag, "have new message to dispatch");

                        // The wake lock is held only while callbacks run, and the finally block
                        // releases it even if dispatch throws.
                        WakeLockHelper wakeLockHelper = WakeLockHelper.getInstance();

                        if (wakeLockHelper != null) {
                            wakeLockHelper.acquire();
                        }

                        try {
                            for (int i = 0, size = messages.size(); i < size; i++) {
                                ptype = messages.keyAt(i);
                                msgList = messages.get(ptype);
                                // Callbacks are looked up by ptype at dispatch time, so messages
                                // of a type with no callback registered are dropped.
                                messageCallBacks = RKServiceImpl.getSharedInstance().getMessageCallBacks().get(ptype);
                                if (messageCallBacks != null) {
                                    for (RKServiceBase.MessageCallBack messageCallBack : messageCallBacks) {
                                        try {
                                            // A RuntimeException from one callback is logged and
                                            // the remaining callbacks still receive the messages.
                                            messageCallBack.onMessageReceive(msgList);
                                        } catch (RuntimeException e) {
                                            RKCloudLog.e(tag, e.toString());
                                        }
                                    }
                                }
                            }
                        } finally {
                            if (wakeLockHelper != null) {
                                wakeLockHelper.release();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                RKCloudLog.e(tag, e.toString());
            }
        }

    }

    final class GetMessageTask implements Runnable {

        private Request request;

        public GetMessageTask(final Request request) {
            this.request = request;
        }

        @Override
        public final void run() {
            WakeLockHelper wakeLockHelper = WakeLockHelper.getInstance();
            if (wakeLockHelper != null) {
                wakeLockHelper.acquire();
            }

            try {
                // A null request or host clears running so the next submit can start a task. The
                // host is null when HttpApi's message host was never set.
                if (request == null) {
                    RKCloudLog.e(tag, "getMessage request is null.");
                    setRunning(false);
                    return;
                }

                if (request.host == null) {
                    RKCloudLog.e(tag, "getMessage request.host is null.");
                    setRunning(false);
                    return;
                }

                RKCloudLog.d("DoRquestThread", String.format("start new DoRquestThread url=%s", request.host.toHostString() + request.url));

                // Cleared before the request runs, so only submits made during handleResult,
                // including its own pollMessages call, count toward the follow-up check.
                pendingCount.set(0);

                handleResult(request);

                // Cleared before the follow-up check so the pollMessages call below starts a new
                // task instead of only raising the count.
                setRunning(false);

                // 处理期间如果有新任务也进行处理
                if (pendingCount.get() > 0) {
                    RKServiceImpl.getSharedInstance().getHttpRequestManager().pollMessages();
                }

                return;
            } finally {
                if (wakeLockHelper != null) {
                    wakeLockHelper.release();
                }
            }

        }

    }


}
