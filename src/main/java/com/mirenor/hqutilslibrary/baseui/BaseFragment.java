/*
 * Base for framework fragments that records an optional IMethodOfActivity host and lazily owns one
 * FragmentHandler, whose messages arrive in fragmentProcessingMsg. Attaching creates the handler
 * and gives it a weak reference to the host activity. onDestroy clears the host reference, then
 * removes pending messages and the listener before super.onDestroy.
 */
package com.mirenor.hqutilslibrary.baseui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mirenor.hqutilslibrary.baseui.handler.FragmentHandler;

/**
 * 目前：
 * 1、All in one FragmentHandler；
 * 2、所有OnCLickListener实现；
 */
public class BaseFragment extends Fragment implements View.OnClickListener
        , FragmentHandler.FragmentHandlerListener {

    private IMethodOfActivity mCoordinator; // Activity对外接口
    private FragmentHandler mFgtHandler; // Fragment全局的Handler
    private byte[] mLock = new byte[0];

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        init(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init(activity);
    }

    /**
     * Can run more than once: if both onAttach overloads fire, the handler is still created only
     * once and setActivity just replaces its reference. A host that does not implement
     * IMethodOfActivity leaves mCoordinator null.
     */
    private void init(Context cxt) {
        if (cxt instanceof IMethodOfActivity) {
            // 传入的cxt实现了IMethodOfActivity接口
            mCoordinator = (IMethodOfActivity) cxt;
        } else {
            mCoordinator = null;
        }
        if (cxt instanceof Activity) {
            // 传入的cxt是Activity，记录下它
            FragmentHandler fgtHandler = (FragmentHandler) getFgtHandler();
            fgtHandler.setActivity((Activity) cxt);
        }
    }

    /**
     * 获取Fragment全局Handler
     */
    public Handler getFgtHandler() {
        // Synchronized on mLock so concurrent first calls share one handler. FragmentHandler binds
        // to the Looper of the thread that builds it, which is the onAttach thread when called
        // from init.
        synchronized (mLock) {
            if (mFgtHandler == null) {
                // 全局Fragment Handler
                mFgtHandler = new FragmentHandler(this);
                mFgtHandler.setFragmentHandlerListener(this);
            }
        }
        return mFgtHandler;
    }

    /**
     * 销毁与该Fragment相关的所有消息
     */
    public void destroyMessageForHandler() {
        if (mFgtHandler != null) {
            // 清空所有消息
            mFgtHandler.removeCallbacksAndMessages(null);
            // 清除监听
            mFgtHandler.setFragmentHandlerListener(null);
            mFgtHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        // 释放Activity的接口
        mCoordinator = null;
        // 销毁所有Handler
        destroyMessageForHandler();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // 该方法在自身Handler的handleMessage时会被调用
    }
}
