package com.mirenor.hqutilslibrary.common.http;

/**
 * 请求结束回调（在网络线程中回调）
 */
public abstract class HttpCallback {

    /**
     * UI work done here has to be posted to the main thread.
     */
    public abstract void onFinish(HttpResult httpResult);

    /**
     * 文件下载进度
     *
     * @param currentBytes 当前进度
     * @param totalByte    总进度
     * @param progress     进度的百分比
     * @param timePass     已经下载了多长时间
     */
    public void downloadProgress(long currentBytes, long totalByte, float progress, long timePass) {
    }
}
