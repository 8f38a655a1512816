/*
 * A single-method callback used to ask a page to reload its content.
 */
package com.galnerex.mrouter.callback;

/**
 * 宿主通知模块页面刷新（见 ConfigProxy）。
 */
public interface IRefreshCallback {
    void onRefresh();
}
