/*
 * Process-wide helper that queries the media store through one ContentResolver. getVideos returns
 * videos newest first and skips rows whose path is null or whose file no longer exists.
 * getVideoThumbnail asks the media store for a small thumbnail by id. getImageFolders groups image
 * paths by their parent directory.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读手机中的视频（新的在前）和有图片的文件夹
 */
public class FileListManager {
    private static FileListManager sInstance;
    private final ContentResolver mResolver;

    private FileListManager(Context context) {
        // Keeps the application context's resolver, so the singleton does not hold on to the first
        // caller's activity.
        mResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * synchronized so that threads calling at the same time all get the same instance.
     */
    public static synchronized FileListManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileListManager(context);
        }
        return sInstance;
    }

    /** 手机中的视频，按添加时间从新到旧 */
    public List<AudioBean> getVideos() {
        List<AudioBean> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        // try-with-resources closes the cursor even if reading throws. A null cursor just yields
        // an empty list.
        try (Cursor c = mResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                AudioBean bean = new AudioBean();
                // Column indexes follow the order of the projection array.
                bean.mId = c.getLong(0);
                bean.mPath = c.getString(1);
                bean.mDuration = c.getLong(2);
                bean.mSize = c.getLong(3);
                if (bean.mPath != null && new File(bean.mPath).exists()) {
                    videos.add(bean);
                }
            }
        }
        return videos;
    }

    /** 视频的缩略图（媒体库生成；没有时为null） */
    public Bitmap getVideoThumbnail(long videoId) {
        return MediaStore.Video.Thumbnails.getThumbnail(mResolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    /** 有图片的文件夹（按最近的图片排序），各带图片数和第一张图片 */
    public List<ImgFolderBean> getImageFolders() {
        // LinkedHashMap keeps folders in first-seen order. Rows arrive newest first, so the folder
        // with the most recent image comes first and its stored image is its newest.
        Map<String, ImgFolderBean> folders = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor c = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                File parent = path == null ? null : new File(path).getParentFile();
                if (parent == null) {
                    continue;
                }
                ImgFolderBean folder = folders.get(parent.getAbsolutePath());
                if (folder == null) {
                    folder = new ImgFolderBean(parent.getAbsolutePath(), parent.getName(), path);
                    folders.put(parent.getAbsolutePath(), folder);
                }
                // Counts every image row under the folder, including the one that created the
                // entry.
                folder.addOne();
            }
        }
        return new ArrayList<>(folders.values());
    }
}
