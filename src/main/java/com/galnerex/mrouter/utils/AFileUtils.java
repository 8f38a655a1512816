/*
 * Returns the app's external files folder, falling back to internal app storage when external
 * storage gives null or a missing folder.
 */
package com.galnerex.mrouter.utils;

import android.content.Context;

import java.io.File;

public class AFileUtils {
    /**
     * 获取Files 文件夹
     */
    public static File getFilesDir(Context context) {
        File files = context.getExternalFilesDir(null);
        // 外部存储不可用时使用Files文件夹
        if (files == null || !files.exists()) {
            files = context.getFilesDir();
        }
        return files;
    }

}
