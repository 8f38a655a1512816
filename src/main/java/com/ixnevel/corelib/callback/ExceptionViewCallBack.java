/*
 * A click callback for an error view that passes the clicked view and an int flag saying which
 * action was chosen.
 */
package com.ixnevel.corelib.callback;

import android.view.View;

/**
 * 异常视图（空数据、无网络）上的点击回调：flag 1 重试，2 关闭
 */
public interface ExceptionViewCallBack {
    void exceptionViewCallBack(View view, int flag);
}
