/*
 * Holds the directory for recorded videos in a static field; setting a non-null path also creates
 * that directory and any missing parents.
 */
package com.zero.smallvideorecord;

import java.io.File;

/**
 * 小视频录制的全局设置: where recordings are kept (the recorder itself is a device: it keeps no log here).
 */
public final class JianXiCamera {
    /** 录制视频的保存目录 */
    private static String mVideoCachePath;

    /** 录制视频的保存目录 */
    public static String getVideoCachePath() {
        // Null until setVideoCachePath has been called.
        return mVideoCachePath;
    }

    /** 录制视频的保存目录 */
    public static void setVideoCachePath(String path) {
        mVideoCachePath = path;
        if (path != null) {
            // A directory that already exists is left as it is.
            new File(path).mkdirs();
        }
    }

    /**
     * @param isDebug 是否输出日志
     * @param logPath 日志文件, null for none
     */
    public static void initialize(boolean isDebug, String logPath) {
    }

    private JianXiCamera() {
    }
}
