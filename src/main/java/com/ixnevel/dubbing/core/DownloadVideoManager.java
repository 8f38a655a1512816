/*
 * Downloads up to two files one after another through a DownLoadeManager and reports each result
 * to an OnDownloadVideoListener. Callers fill the two slots with setDownloadFile1 and
 * setDownloadFile2, register this object as the download callback, then call startDownload. Each
 * single-file success marks its slot, tells the listener, and then either starts the next pending
 * slot or, after the second success, reports that everything finished. mCurrentTag ties each
 * callback to the slot that startDownload last chose. reset clears the slots, the tag and the
 * counters so the object can be reused.
 */
package com.ixnevel.dubbing.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.dubbing.callback.DownlodCallBack;

/**
 * 视频下载管理類
 */
public class DownloadVideoManager implements DownlodCallBack {
    private Context mContext;

    //两个待下载文件的标记、地址和保存路径
    private int mTag1;
    private String mFileUrl1;
    private String mFilePath1;

    private int mTag2;
    private String mFileUrl2;
    private String mFilePath2;
    private DownLoadeManager mDownLoadeManager;
    //当前执行的下载
    private int mCurrentTag;
    //两个文件各自的下载状态
    private int[] mCurrentDownloadSuccessStats = new int[]{0, 0};
    //当前已经下载成功的数量
    private int mCurrentDownloadSuccessNum = 0;
    public OnDownloadVideoListener mDownloadVideoListener;

    public DownloadVideoManager(Context context) {
        mContext = context;
        mDownLoadeManager = new DownLoadeManager();
    }

    /**
     * 注册视频下载回调
     */
    public void registerDownloadVideoManager() {
        // Registers this object with mDownLoadeManager. Starting the second download happens only
        // inside those callbacks, so registration has to come before startDownload.
        mDownLoadeManager.regist(this);
    }

    /**
     * 解注册视频下载回调
     */
    public void unRegisterDownloadVideoManager() {
        mDownLoadeManager.unregist(this);
    }

    /**
     * @param tag      下载的Tag
     * @param fileUrl  下载的地址
     * @param filePath 要保存的文件路径
     */
    public void setDownloadFile1(int tag, String fileUrl, String filePath) {
        this.mTag1 = tag;
        this.mFileUrl1 = fileUrl;
        this.mFilePath1 = filePath;
    }

    /**
     * @param tag      下载的Tag
     * @param fileUrl  下载的地址
     * @param filePath 要保存的文件路径
     */
    public void setDownloadFile2(int tag, String fileUrl, String filePath) {
        this.mTag2 = tag;
        this.mFileUrl2 = fileUrl;
        this.mFilePath2 = filePath;
    }

    /**
     * 开始下载视频相关的视频  mCurrentTag用来记录当前的下载任务
     */
    public void startDownload() {
        int state1 = mCurrentDownloadSuccessStats[0];
        int state2 = mCurrentDownloadSuccessStats[1];
        // Slot 1 wins whenever it has both a path and a URL and has not succeeded; slot 2 is tried
        // only otherwise. Example: after slot 1 succeeds its state is 1, so the next call falls
        // through to slot 2.
        if (!TextUtils.isEmpty(mFilePath1) &&
                !TextUtils.isEmpty(mFileUrl1) && (state1 == 0 || state1 == 2)) {
            mDownLoadeManager.downFileUrl(mFilePath1, mFileUrl1);
            mCurrentTag = 1;
        } else if (!TextUtils.isEmpty(mFilePath2) &&
                !TextUtils.isEmpty(mFileUrl2) && (state2 == 0 || state2 == 2)) {
            mDownLoadeManager.downFileUrl(mFilePath2, mFileUrl2);
            mCurrentTag = 2;
        }
        // If neither slot qualifies, nothing starts and mCurrentTag keeps its previous value,
        // which is what gets logged.
        LogUtils.debug("开始下载： " + mCurrentTag);
    }

    /**
     * 清空设置
     */
    public void reset() {
        // Empty strings make startDownload's TextUtils.isEmpty checks skip both slots until they
        // are set again.
        mTag1 = 0;
        mFileUrl1 = "";
        mFilePath1 = "";
        mTag2 = 0;
        mFileUrl2 = "";
        mFilePath2 = "";
        mCurrentTag = 0;
        mCurrentDownloadSuccessNum = 0;
        mCurrentDownloadSuccessStats[0] = 0;
        mCurrentDownloadSuccessStats[1] = 0;
    }

    @Override
    public void downloadFilesSuccess(String params) {

    }

    @Override
    public void downloadFilesFailed(String params) {
        LogUtils.debug("下载失败： " + params);
        // The failure is attributed to whichever slot startDownload last chose. The slot state is
        // left unchanged and nothing is retried here.
        downloadFileFailed(mCurrentTag);
    }

    @Override
    public void downloadOneResourceSuccess(String params) {
        LogUtils.debug("下载文件成功： " + mCurrentTag);
        if (mCurrentTag == 1) {
            mCurrentDownloadSuccessStats[0] = 1;
            downloadVideoSuccess(mCurrentTag, mFilePath1, mFileUrl1);
        } else if (mCurrentTag == 2) {
            mCurrentDownloadSuccessStats[1] = 1;
            downloadVideoSuccess(mCurrentTag, mFilePath2, mFileUrl2);
        }
        // Example: the first success makes the count 1 and calls startDownload, which now skips
        // slot 1 and starts slot 2. The second success makes it 2 and reports completion.
        mCurrentDownloadSuccessNum++;
        if (mCurrentDownloadSuccessNum == 2) {
            //如果全部通过
            downloadFileAllSuccess();
        } else {
            startDownload();
        }

    }

    /**
     * The parameters shadow the fields of the same names, so the values passed in are forwarded,
     * not the fields.
     */
    private void downloadVideoSuccess(int mCurrentTag, String mFilePath1, String mFileUrl1) {
        if (mDownloadVideoListener != null) {
            mDownloadVideoListener.downloadFileSuccess(mCurrentTag, mFilePath1, mFileUrl1);
        }
    }

    private void downloadFileAllSuccess() {
        if (mDownloadVideoListener != null) {
            mDownloadVideoListener.downloadFileAllSuccess();
        }
    }

    private void downloadFileFailed(int mCurrentTag) {
        if (mDownloadVideoListener != null) {
            mDownloadVideoListener.downloadFileFailed(mCurrentTag);
        }
    }


    /**
     * 注册观察者
     *
     * @param downloadVideoListener
     */
    public void setDownloadVideoListener(OnDownloadVideoListener downloadVideoListener) {
        this.mDownloadVideoListener = downloadVideoListener;
    }


    public interface OnDownloadVideoListener {
        void downloadFileSuccess(int tag, String filePath, String fileUrl);

        void downloadFileAllSuccess();

        void downloadFileFailed(int tag);
    }
}
