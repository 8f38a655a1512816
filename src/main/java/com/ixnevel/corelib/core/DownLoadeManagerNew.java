/*
 * Downloads a batch of files one after another on a single background thread shared by every
 * instance, and reports each file's success or failure, then the end of the batch, through
 * callbacks posted to the main thread. startDownloadTask copies the list. download streams each
 * URL into a temporary file beside the target and renames it into place. The constructor's
 * callback receives every result. Because the executor is static, batches from different instances
 * run in submission order and never in parallel.
 */
package com.ixnevel.corelib.core;

import android.os.Handler;
import android.os.Looper;

import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 批量下载：逐个下载到各自的保存位置，每个文件成功或失败都回调一次，全部结束后回调 downloadCompleted。
 * 回调在主线程。
 */
public class DownLoadeManagerNew {
    /**
     * One worker thread serves all instances, so a second batch waits until the first has
     * finished.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OnDownLoadCallback mCallback;

    public interface OnDownLoadCallback {
        void downloadFilesSuccess(FileDownloadEntity entity);

        void downloadFilesFailed(int errorcode, String errorDesc, FileDownloadEntity data);

        void downloadCompleted(ArrayList<FileDownloadEntity> data);
    }

    public DownLoadeManagerNew(OnDownLoadCallback callback) {
        mCallback = callback;
    }

    public void startDownloadTask(FileDownloadEntity entity) {
        startDownloadTask(Collections.singletonList(entity));
    }

    public void startDownloadTask(List<FileDownloadEntity> entities) {
        // Copied so that later changes to the caller's list do not affect the running batch; this
        // same copy is handed to downloadCompleted.
        final ArrayList<FileDownloadEntity> tasks = new ArrayList<>(entities);
        sExecutor.execute(() -> {
            for (FileDownloadEntity entity : tasks) {
                try {
                    download(entity);
                    mHandler.post(() -> mCallback.downloadFilesSuccess(entity));
                } catch (Exception e) {
                    LogUtils.error("download failed " + entity.url + ": " + e);
                    // The error code is always -1, and a null exception message becomes the text
                    // "null".
                    mHandler.post(() -> mCallback.downloadFilesFailed(-1, String.valueOf(e.getMessage()), entity));
                }
            }
            // Posted after every per-file callback, so on the main thread it always arrives last.
            mHandler.post(() -> mCallback.downloadCompleted(tasks));
        });
    }

    private static void download(FileDownloadEntity entity) throws Exception {
        File target = new File(entity.filePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(entity.url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            // Any status other than 200, redirects included, fails the file before anything is
            // written.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            // The body is written to the target path plus ".tmp", so a.mp4 is first written as
            // a.mp4.tmp. An existing a.mp4 is only replaced after the whole body has been read.
            File temp = new File(entity.filePath + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("rename failed " + target);
            }
        } finally {
            conn.disconnect();
        }
    }
}
