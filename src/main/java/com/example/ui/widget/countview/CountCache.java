/*
 * Keeps one countdown per mobile key in a static map and ticks it on a main-looper Handler, so the
 * countdown outlives the view that started it and a new view can rejoin it. startCount posts a
 * start message. Each tick decrements mCurrentCount, tells the registered listener and posts the
 * next tick 1100 ms later. When the count reaches 0, or restartCount is called, the count resets
 * to 60, the listener gets onStop and the entry leaves the map; isCounting treats presence in the
 * map as a running countdown.
 */
package com.example.ui.widget.countview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class CountCache {
    /**
     * Shared by all instances and keyed by mobile; ConcurrentHashMap rejects null keys, so a null
     * mobile throws on lookup.
     */
    public static ConcurrentHashMap<String, CountCache> sMap = new ConcurrentHashMap<>();

    private final int KEY_START = 1;
    private final int KEY_COUNT = 2;
    private final int KEY_RESTART = 3;
    private final int KEY_CANCEL = 4;
    /**
     * Delay in milliseconds between ticks: the start tick shows 59 at once, 0 appears after 59 ×
     * 1100 = 64.9 s, and onStop follows 1.1 s later.
     */
    private final long DEFAULT_DELAY = 1100;
    private int DEFAULT_COUNT = 60;

    private String mobile;
    OnCountStateListener mListener;
    int mCurrentCount = DEFAULT_COUNT;
    /**
     * Runs on the main looper, so the listener's view updates happen on the UI thread.
     */
    private final Handler mCountHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages carrying a different mobile are not handled, and false is returned.
            if (!TextUtils.equals(mobile, (CharSequence) msg.obj)) {
                return false;
            }
            switch (msg.what) {
                case KEY_START:
                case KEY_COUNT:
                    mCurrentCount--;
                    notifyCount(msg, mCurrentCount);
                    // At 0 the restart is delayed, so 0 is shown for one interval before onStop.
                    if (mCurrentCount == 0) {
                        sendMessageDelay(KEY_RESTART);
                    } else {
                        sendMessageDelay(KEY_COUNT);
                    }
                    return true;
                case KEY_RESTART:
                    // Dropping pending ticks lets restartCount stop a countdown midway.
                    mCountHandler.removeMessages(KEY_COUNT);
                    mCurrentCount = DEFAULT_COUNT;
                    notifyCountStop(msg);
                    return true;
                case KEY_CANCEL:
                    mCountHandler.removeMessages(KEY_COUNT);
                    return true;
                default:
                    return false;
            }
        }
    });

    public CountCache() {

    }

    /**
     * Only looks up the entry and returns null when none exists, unlike getInstance, which creates
     * one.
     */
    public static CountCache getCacheInstance(String mobile) {
        return sMap.get(mobile);
    }

    public static CountCache getInstance(String mobile) {
        CountCache countCache = sMap.get(mobile);
        if (countCache == null) {
            countCache = new CountCache();
            countCache.mobile = mobile;
            sMap.put(mobile, countCache);
        }
        return countCache;
    }

    public static boolean isCounting(String mobile) {
        return sMap.get(mobile) != null;
    }

    private void notifyCountStop(Message msg) {
        boolean equals = TextUtils.equals(mobile, (CharSequence) msg.obj);
        Log.e("TAG", "notifyCountStop() called with: msg = [" + equals + "]  msg.obj" + msg.obj + "   this: " + this);
        if (mListener != null) {
            mListener.onStop();
        }
        // handleMessage already checked the same condition, so on this path the entry is removed
        // from the map.
        if (equals) {
            sMap.remove(mobile);
        }
    }

    private void notifyCount(Message msg, int count) {
        Log.e("TAG", "notifyCount() called with: msg = [" + msg + "], count = [" + count + "]  msg.obj" + msg.obj + "   this: " + this);
        if (mListener != null && TextUtils.equals(mobile, (CharSequence) msg.obj)) {
            mListener.onCount(count);
        }
    }

    /**
     * Holds a single listener; a new registration replaces the previous one.
     */
    void register(OnCountStateListener listener) {
        mListener = listener;
    }

    void unRegister() {
        mListener = null;
    }

    public void startCount() {
        sendMessage(KEY_START);
    }

    private void sendMessage(int key) {
        final Message msg = Message.obtain();
        msg.what = key;
        msg.obj = mobile;
        mCountHandler.sendMessage(msg);
    }

    private void sendMessageDelay(int key) {
        final Message msg = Message.obtain();
        msg.what = key;
        msg.obj = mobile;
        mCountHandler.sendMessageDelayed(msg, DEFAULT_DELAY);
    }

    void restartCount() {
        sendMessage(KEY_RESTART);
    }

    interface OnCountStateListener {
        void onCount(int count);

        void onStop();
    }
}
