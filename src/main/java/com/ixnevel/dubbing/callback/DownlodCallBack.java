/*
 * Observer for downloads: batch success or failure by type, and completion of a single file by its
 * path.
 */
package com.ixnevel.dubbing.callback;

/**
 * description ：批量下载回调
 */
public interface DownlodCallBack {

    void downloadFilesSuccess(String type);

    void downloadFilesFailed(String type);

    void downloadOneResourceSuccess(String filePath);
}
