/*
 * A single-method callback that tells the host a web login has timed out.
 */
package com.galnerex.mrouter.callback;

/**
 * 网页登录超时时通知宿主。
 */
public interface TimeOutCallBack {
    void timeOutCallback();
}
