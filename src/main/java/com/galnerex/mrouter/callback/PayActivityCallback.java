/*
 * A single-method callback that lets the host open its own payment page.
 */
package com.galnerex.mrouter.callback;

/**
 * 找不到会员中心页面时，由宿主打开自己的支付页面。
 */
public interface PayActivityCallback {
    void payActivityCallback();
}
