/*
 * Checks whether a path exists and measures free space on the data partition.
 */
package com.ixnevel.corelib.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件是否存在、内部存储剩余空间
 */
public class FileUtil {

    public static boolean isExisted(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 内部存储可用空间（字节）
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free blocks times block size; for example, 1000 blocks of 4096 bytes give 4,096,000
        // bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
