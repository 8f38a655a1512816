/*
 * Static helpers for app file storage. They return the files directory path, create a directory
 * tree, and empty a directory recursively.
 */
package com.galnerex.mrouter.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录工具。
 */
public class CacheUtils {

    /**
     * 外部存储的 Files 文件夹路径（不可用时为内部 Files 文件夹），不以 "/" 结尾。
     */
    public static String externalFilesDir(Context context) {
        return AFileUtils.getFilesDir(context).getAbsolutePath();
    }

    /**
     * 创建目录（含上级目录），已存在时什么都不做。
     */
    public static boolean createFileDir(String path) {
        File dir = new File(path);
        // Returns true when the directory already exists or was created. It returns false when
        // mkdirs fails, which includes the case where a plain file already has that path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除目录下的全部内容，目录本身保留。
     */
    public static void deleteDirContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete removes only empty
                // directories. Failed deletes are ignored.
                deleteDirContents(file);
            }
            file.delete();
        }
    }
}
