/*
 * Builds the app's storage paths once, at class load, from the external storage directory.
 * ROOT_PATH ends with a slash, so the crash and temp folders are appended to it directly.
 * PICTURE_DEF is a res-scheme Uri that carries the drawable's resource id.
 */
package com.lornenor.education.excellentlearning.entity;

import android.net.Uri;
import android.os.Environment;

import com.lornenor.education.excellentlearning.R;

/**
 * 应用的存储目录和默认图片
 */
public final class Constants {
    /**
     * 应用根目录，其下按用户分目录
     */
    public static final String ROOT_PATH = String.format("%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
            "/com.lornenor.education.excellentlearning/");
    /**
     * 崩溃日志目录
     */
    public static final String CRASH_PATH = String.format("%scrash/", ROOT_PATH);
    /**
     * 录音等临时文件目录
     */
    public static final String MMS_TEMP_PATH = String.format("%stemp/", ROOT_PATH);
    /**
     * 图片加载前显示的默认图片
     */
    public static final Uri PICTURE_DEF = Uri.parse("res://com.lornenor.education.excellentlearning/" + R.drawable.picture_def);

    private Constants() {
    }
}
