/*
 * Handler thread that queues tasks, immediately or after a delay, on its own looper. When each
 * message arrives it submits the task to a cached thread pool, so the looper only schedules and
 * never runs task bodies. initAndStart must be called before add, because add posts through the
 * handler created there.
 */
package com.mirenor.hqutilslibrary.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.mirenor.hqutilslibrary.common.MessageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description：线程池
 */
public class TaskThread extends HandlerThread implements Handler.Callback {

    private Handler mWorkHandler;

    private final ExecutorService mNewCachedThreadPool;

    public TaskThread(String name) {
        super(name);
        mNewCachedThreadPool = Executors.newCachedThreadPool();
    }

    public void initAndStart() {
        start();
        // getLooper blocks until the started thread has prepared its looper, which is why start
        // must come first.
        mWorkHandler = new Handler(getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // msg.obj must be a Task; a ClassCastException or a rejected submission is caught and
            // printed.
            mNewCachedThreadPool.submit((Task) msg.obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void add(Task task) {
        add(task, 0);
    }

    public void add(Task task, long waitTime) {
        Message msg = MessageUtils.getMessage(0, task);
        // Zero posts at once; any other value is a delay in milliseconds.
        if (waitTime == 0) {
            mWorkHandler.sendMessage(msg);
        } else {
            mWorkHandler.sendMessageDelayed(msg, waitTime);
        }
    }

}
