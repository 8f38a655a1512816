/*
 * Subclasses must implement resultBack; sysError does nothing unless overridden.
 */
package com.mirenor.hqutilslibrary.common.http;

/**
 * 请求结果：resultBack 为返回内容，sysError 为网络或服务器错误
 */
public abstract class ResultCallback {

    public abstract void resultBack(String result);

    public void sysError() {
    }
}
