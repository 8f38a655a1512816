/*
 * Handles two download paths. A FileDownloadQueueSet batch shares one listener that sends
 * completions and errors to checkDownLoadStatus. That method drops each finished task from mTasks,
 * and once the list is empty it reports success or failure for mType. downFileUrl instead streams
 * one URL to a file on a single background thread through HttpURLConnection, skipping calls while
 * isDownLoading is set. Both paths notify the registered DownlodCallBack observers; for
 * downFileUrl this happens on the executor thread.
 */
package com.ixnevel.dubbing.core;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.dubbing.callback.DownlodCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description ：批量下载工具类
 */
public class DownLoadeManager {

    private final FileDownloadQueueSet mQueueSet;
    private List<DownlodCallBack> mCallBacks = new ArrayList<>();
    private List<BaseDownloadTask> mTasks;
    private String mType;
    /**
     * Stays -1 until any batch task completes, then becomes 0. That value decides success or
     * failure once the batch is empty.
     */
    private int mStatusCode = -1;
    private boolean isDownLoading = false;
    /**
     * A single thread, so single-resource downloads run one at a time in submission order.
     */
    private ExecutorService mDownOneResourceExecutorService;


    public DownLoadeManager() {

        FileDownloadListener singlelistener = getFileDownloadListener();
        // Every task in the queue set reports to this one listener.
        mQueueSet = new FileDownloadQueueSet(singlelistener);
        mDownOneResourceExecutorService = Executors.newSingleThreadExecutor();


    }

    /**
     * 注册观察者
     *
     * @param callBack
     */
    public void regist(DownlodCallBack callBack) {
        mCallBacks.add(callBack);
    }

    /**
     * 解注册
     *
     * @param callBack
     */
    public void unregist(DownlodCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    private FileDownloadListener getFileDownloadListener() {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Completion passes status 0 and error passes 1; only 0 changes mStatusCode.
                checkDownLoadStatus(task, 0);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                checkDownLoadStatus(task, 1);

            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * 检测下载状态
     *
     * @param task
     * @param status
     */
    private void checkDownLoadStatus(BaseDownloadTask task, int status) {
        // Reads mTasks and mType, so both must be set before batch events arrive. Each task's tag
        // must be non-null for the comparison below.
        if (status == 0) {
            mStatusCode = 0;
        }

        // 删除下载完成的任务

        for (int i = 0; i < mTasks.size(); i++) {
            BaseDownloadTask task1 = mTasks.get(i);
            if (task1.getTag().equals(task.getTag())) {
                mTasks.remove(task1);
            }
        }

        // 所有任务下载完回调 成功/失败
        if (mTasks != null && mTasks.size() == 0) {
            if (mStatusCode == 0) {
                for (DownlodCallBack callBack : mCallBacks) {
                    callBack.downloadFilesSuccess(mType);
                }
            } if (mStatusCode == -1) {
                for (DownlodCallBack callBack : mCallBacks) {
                    callBack.downloadFilesFailed(mType);
                }
            }
        }
    }

    /**
     * Downloads one URL to filePath in the background and reports either
     * downloadOneResourceSuccess with the path or downloadFilesFailed with mType.
     */
    public void downFileUrl(final String filePath, final String url) {
        if (!isDownLoading) {
            mDownOneResourceExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    isDownLoading = true;
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        URL mURL = new URL(url);

                        HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
                        // A non-200 response is reported through the batch failure callback.
                        if (conn.getResponseCode() == 200) {
                            in = conn.getInputStream();
                            // The result is ignored. FileOutputStream truncates any existing file,
                            // so a file already at the path is overwritten.
                            createFile(filePath);
                            File down = new File(filePath);
                            out = new FileOutputStream(down);
                            // Copies in 1 KB chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                            LogUtils.error("下载成功");
                            isDownLoading = false;
                            for (DownlodCallBack callBack : mCallBacks) {
                                callBack.downloadOneResourceSuccess(filePath);
                            }
                        } else {
                            LogUtils.error("下载失败");
                            for (DownlodCallBack callBack : mCallBacks) {
                                callBack.downloadFilesFailed(mType);
                            }
                        }
                    } catch (Exception e) {
                        // A malformed URL or an I/O failure ends up in the same failure callback
                        // as a non-200 response.
                        LogUtils.error("下载失败");
                        for (DownlodCallBack callBack : mCallBacks) {
                            callBack.downloadFilesFailed(mType);
                        }
                        e.printStackTrace();
                    } finally {
                        // Streams are closed and isDownLoading is cleared whether the download
                        // succeeded or failed.
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isDownLoading = false;
                    }
                }
            });
        }
    }

    /**
     * Returns true only when a new file was created. It returns false if the file exists, if the
     * path ends with a separator, if the parent directories cannot be made, or if creation fails.
     */
    private boolean createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return false;
        }
        if (filePath.endsWith(File.separator)) {
            return false;
        }
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return false;
            }
        }
        try {
            boolean createNewFile = file.createNewFile();
            if (createNewFile) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
