/*
 * Support-fragment handler that forwards messages to a FragmentHandlerForV4Listener. Delivery
 * happens only while the weakly held fragment is alive, and the activity too once setActivity has
 * been called. If either has been collected, handleMessage removes every pending callback and
 * message rather than dispatching.
 */
package com.mirenor.hqutilslibrary.baseui.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 注意：
 * 1、注意该Handler只能是使用在Fragment中，关于Handler使用见{@link UiHandler}；
 * 2、解决Fragment内存泄漏问题；
 * 3、必须要在Fragment销毁（onDestroy、onDetach）时调用{@link
 * Handler#removeCallbacksAndMessages(Object)}；
 */
public class FragmentHandlerForV4 extends Handler {

    private WeakReference<Activity> mAty; // 主UI界面
    private WeakReference<Fragment> mFgt; // Fragment本身

    /**
     * The no-argument Handler constructor ties this handler to the current thread's Looper,
     * normally the main thread during onAttach.
     */
    public FragmentHandlerForV4(Fragment fgt) {
        mFgt = new WeakReference<>(fgt);
    }

    @Override
    public void handleMessage(Message msg) {
        // 所有调用这个Handler的地方开始处理消息
        if (mFgt == null || mFgt.get() == null) {
            // 自身已经被回收，则不需要处理任何消息
            removeCallbacksAndMessages(null);
        } else if (mAty != null && mAty.get() == null) {
            // Activity已经被回收，则不需要处理任何消息
            removeCallbacksAndMessages(null);
        } else {
            // An activity that was never set does not block delivery. A listener cleared by
            // destroyMessageForHandler leaves the message unhandled.
            if (mListener != null) {
                mListener.fragmentProcessingMsg(msg);
            }
        }
    }

    private FragmentHandlerForV4Listener mListener;

    public void setActivity(Activity aty) {
        mAty = new WeakReference<>(aty);
    }

    public void setFragmentHandlerListener(FragmentHandlerForV4Listener listener) {
        mListener = listener;
    }

    /*************************************************************************
     ***************************对外抽象接口***********************************
     ************************************************************************/
    public interface FragmentHandlerForV4Listener {

        /**
         * 消息处理
         */
        void fragmentProcessingMsg(Message msg);
    }
}
