/*
 * Builds the app's fixed storage directory paths, each one CacheUtils.externalFilesDir(context)
 * joined with a fixed suffix that ends in a slash. Each path getter passes its path to
 * CacheUtils.createFileDir before returning it, so every call repeats that step. addAppCachePaths
 * gathers the nine getters' results into one static list, and getAppCachePaths hands that list
 * out. The list is built only on the first call and reused afterward, whatever context later
 * callers pass.
 */
package com.galnerex.mrouter.core;

import android.content.Context;

import com.galnerex.mrouter.utils.CacheUtils;

import java.util.ArrayList;

/**
 * Description:应用原生的一些信息
 */

public class NativeConfigs {

    /**
     * Stays null until the first addAppCachePaths call; afterward it holds the nine paths in the
     * order they are added, and this class never rebuilds or clears it.
     */
    public static ArrayList<String> mAppCachePath;

    /***
     * 所有缓存地址
     */
    public static void addAppCachePaths(Context context) {
        // The null check makes the build run once, so paths computed from the first context stay
        // in the list even if externalFilesDir would give another base later.
        if (mAppCachePath == null) {
            mAppCachePath = new ArrayList<>();

            //录音自测下载的地址
            mAppCachePath.add(getDownLoadPath(context));
            //自己上传的头像的地址
            mAppCachePath.add(getUserAvatarPath(context));
            //下载的录音文件地址
            mAppCachePath.add(getRecordDownloadPath(context));
            //下载的原配音视频的地址
            mAppCachePath.add(getOrgVideoPath(context));
            //生成的原声地址
            mAppCachePath.add(getToDrySoundAudioPath(context));
            //生成的音频地址
            mAppCachePath.add(getComposeAudioPath(context));
            //生成的配音视频的地址
            mAppCachePath.add(getExercisePath(context));
            //配音录音文件的地址
            mAppCachePath.add(getDubbingVideoRecordPath(context));
            //模考录音文件的地址
            mAppCachePath.add(getMockExamRecordPath(context));
        }
    }

    public static ArrayList<String> getAppCachePaths(Context context) {
        // Builds the list on first use, so callers need not call addAppCachePaths first; the
        // returned list is the shared static one, so a change one caller makes is seen by every
        // later caller.
        addAppCachePaths(context);
        return mAppCachePath;
    }

    /**
     * 录音自测的下载地址
     */
    public static String getDownLoadPath(Context context) {
        // With a base of /data/x/files the result is /data/x/files/download/record/; the trailing
        // slash lets callers append a file name directly.
        String downloadPath = CacheUtils.externalFilesDir(context) + "/download/record/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 用户头像的地址
     */
    public static String getUserAvatarPath(Context context) {
        String downloadPath = CacheUtils.externalFilesDir(context) + "/core/avater/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 临时下载录音文件的地址
     */
    public static String getRecordDownloadPath(Context context) {
        String downloadPath = CacheUtils.externalFilesDir(context) + "/h5/recordDownload/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 下载原配音视频的地址
     */
    public static String getOrgVideoPath(Context context) {
        // The five dubbing getters share the /dubbing/ parent, each with its own subfolder.
        String downloadPath = CacheUtils.externalFilesDir(context) + "/dubbing/orgVideo/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 下载配音视频原声的地址
     */
    public static String getToDrySoundAudioPath(Context context) {
        String downloadPath = CacheUtils.externalFilesDir(context) + "/dubbing/toDrySound/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 下载配音视频音频的地址
     */
    public static String getComposeAudioPath(Context context) {
        String downloadPath = CacheUtils.externalFilesDir(context) + "/dubbing/composeAudio/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 下载生成的配音视频的地址
     */
    public static String getExercisePath(Context context) {
        String downloadPath = CacheUtils.externalFilesDir(context) + "/dubbing/exercise/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 配音录音文件的地址
     */
    public static String getDubbingVideoRecordPath(Context context) {
        String downloadPath = CacheUtils.externalFilesDir(context) + "/dubbing/videoRecord/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }

    /**
     * 模考录音文件的地址
     */
    public static String getMockExamRecordPath(Context context) {
        String downloadPath = CacheUtils.externalFilesDir(context) + "/mockExam/record/";
        CacheUtils.createFileDir(downloadPath);
        return downloadPath;
    }
}
