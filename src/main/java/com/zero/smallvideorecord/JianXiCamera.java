package com.zero.smallvideorecord;

import java.io.File;

/**
 * 小视频录制的全局设置: where recordings are kept and whether the recorder logs.
 */
public final class JianXiCamera {
    private static String sVideoCachePath;
    private static boolean sIsDebug;
    private static String sLogPath;

    /** 录制视频的保存目录 */
    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    /**
     * @param isDebug 是否输出日志
     * @param logPath 日志文件, null for none
     */
    public static void initialize(boolean isDebug, String logPath) {
        sIsDebug = isDebug;
        sLogPath = logPath;
    }

    private JianXiCamera() {
    }
}
