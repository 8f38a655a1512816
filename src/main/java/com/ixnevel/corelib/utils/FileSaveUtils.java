/*
 * Builds save paths for dubbing files and checks or deletes a single file. Each path is the
 * directory text returned by NativeConfigs with the file name concatenated directly after it and
 * no separator added. For example, getOrgVideoPath(ctx, "a.mp4") gives that directory text
 * followed by a.mp4.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galnerex.mrouter.core.NativeConfigs;

import java.io.File;

/**
 * 配音文件的保存路径：原视频、原声、合成音频、配音视频
 */
public class FileSaveUtils {

    public static String getOrgVideoPath(Context context, String fileName) {
        return NativeConfigs.getOrgVideoPath(context) + fileName;
    }

    public static String getToDrySoundAudioPath(Context context, String fileName) {
        return NativeConfigs.getToDrySoundAudioPath(context) + fileName;
    }

    public static String getComposeAudioPath(Context context, String fileName) {
        return NativeConfigs.getComposeAudioPath(context) + fileName;
    }

    public static String getExercisePath(Context context, String fileName) {
        return NativeConfigs.getExercisePath(context) + fileName;
    }

    public static boolean isFileExists(String path) {
        return FileUtil.isExisted(path);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path returns false.
        return file.isFile() && file.delete();
    }
}
