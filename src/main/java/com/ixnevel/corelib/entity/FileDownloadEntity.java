/*
 * Describes one download and derives its save path from the URL.
 */
package com.ixnevel.corelib.entity;

import android.content.Context;

import java.io.File;

/**
 * 一个下载任务：标记、地址和保存位置（目录加地址的最后一段）
 */
public class FileDownloadEntity {
    public String fileTag;
    public String url;
    public String filePath;

    public void setFileDownloadInfo(Context context, String tag, String url, String dir) {
        this.fileTag = tag;
        this.url = url;
        // The file name is the text after the last slash: a url ending /v/a.mp4 with dir /d gives
        // /d/a.mp4. Trailing empty segments are dropped by split, so a url ending /v/ gives /d/v.
        String[] segments = url.split("/");
        this.filePath = new File(dir, segments[segments.length - 1]).getPath();
    }

    @Override
    public String toString() {
        return "FileDownloadEntity{tag='" + fileTag + "', url='" + url + "', filePath='" + filePath + "'}";
    }
}
