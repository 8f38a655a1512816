/*
 * Main-thread handler for a BaseActivity that forwards messages to a HandlerProcessListener while
 * the activity is reachable through a weak reference. If the activity has been collected, the next
 * message clears all pending messages instead.
 */
package com.mirenor.hqutilslibrary.baseui.handler;

import android.os.Handler;
import android.os.Message;

import com.mirenor.hqutilslibrary.baseui.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 注意：
 * 1、用于主ui线程；
 * 2、只要在主线程中，所有控件都用一个这个Handler即可；
 * 3、解决Activity内存泄漏；
 */
public class UiHandler extends Handler {

    // 必须使用弱引用接收主UI界面对象
    private WeakReference<BaseActivity> mActivity;

    public UiHandler(BaseActivity activity) {
        // Bound to the activity's main Looper, so messages are handled on the main thread
        // whichever thread builds the handler.
        super(activity.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {

        if (mActivity == null || mActivity.get() == null) {
            // Activity已经被回收，则不需要处理任何消息
            removeCallbacksAndMessages(null);
        } else {
            // BaseActivity sets itself as the listener and clears it in onDestroy, after which
            // messages are dropped.
            if (mListener != null) {
                mListener.processingMsg(msg);
            }
        }
    }

    private HandlerProcessListener mListener;

    public void setHandlerProcessListener(HandlerProcessListener listener) {
        mListener = listener;
    }

    /*************************************************************************
     ***************************对外抽象接口***********************************
     ************************************************************************/
    public interface HandlerProcessListener {

        /**
         * 消息处理，目前只在主线程中进行消息处理；
         */
        void processingMsg(Message msg);
    }
}
