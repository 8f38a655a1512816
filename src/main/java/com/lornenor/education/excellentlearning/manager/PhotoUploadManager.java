/*
 * Queues photos for upload, stores each one as a MomentAttachBean record through MomentAttachDao,
 * and uploads them one at a time on a background task from TaskUtil. add and workStart both go
 * through prepareWork. It either inserts new records with operation type 3 or reloads the pending
 * ones into mAllList, then starts the worker or sets isReStart if a worker is already running. The
 * worker calls process repeatedly until isOver is set; each pass compresses and uploads every
 * executable record synchronously and reports each finished group of equal order numbers to the
 * server through createMoment. mAllList and the three flags are shared by callers and the worker
 * and are guarded by mLock, and every status change is followed by a broadcast so the UI can
 * refresh.
 */
package com.lornenor.education.excellentlearning.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.db.dao.MomentAttachDao;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.UploadPhotoData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.common.http.UploadProgressInterface;
import com.mirenor.hqutilslibrary.common.task.Task;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [进行图片上传队列相关处理]
 */

public class PhotoUploadManager {
    /**
     * In-memory copy of the pending records that the UI reads, filled by getAllUpload; progress
     * and status changes from the worker are applied to its entries, which are matched by mId.
     */
    private LinkedList<MomentAttachBean> mAllList;
    /**
     * isOver asks the worker to stop, isRun says a worker task exists, and isReStart asks the
     * worker for another pass or a fresh task; volatile because the worker reads isOver without
     * holding mLock.
     */
    private volatile boolean isOver, isRun, isReStart;
    /**
     * Last fraction reported by the progress callback; a value of exactly 1 lets an unparsable or
     * cancelled response still count as success in upLoadPic.
     */
    private float mProgress;
    /**
     * Request currently in flight, used by finishHttp to cancel by its requester id, which
     * upLoadPic sets to the record id.
     */
    private volatile RequestBuilder mBuilder;
    private static String TAG = "PhotoUploadManager";
    /**
     * Zero-length array used only as the monitor for synchronized blocks.
     */
    private byte[] mLock = new byte[0];

    private PhotoUploadManager() {
        mAllList = new LinkedList<>();
    }

    /**
     * Holder idiom: the instance is built when PhotoUploadManagerHolder is first loaded, and class
     * initialization makes that thread-safe without locking here.
     */
    public static PhotoUploadManager getInstance() {
        return PhotoUploadManagerHolder.mInstance;
    }

    /**
     * A new DAO is made on every call, so no DAO state carries over between calls.
     */
    private MomentAttachDao getDao() {
        return new MomentAttachDao();
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * 关闭工作的情况
     */
    public void closeWork() {
        // closeTask only raises isOver; the running request ends later, when createProgress or the
        // isOver check in upLoadPic sees the flag.
        synchronized (mLock) {
            closeTask();// 关闭正在上传的内容
            getDao().updateOperateType(-2, 6);
            if (mAllList.size() > 0) {
                for (MomentAttachBean mb : mAllList) {
                    if (mb.mOperType == 3) {
                        mb.mOperType = 6;
                    }
                }
                // The refresh broadcast is sent only when there were cached entries to change.
                BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
            }
        }
    }

    /**
     * 开始运行上传的工作
     */
    public void workStart() {
        // Passing null makes prepareWork reload and restart the pending records instead of
        // inserting new ones.
        prepareWork(null);
    }

    /**
     * 添加需要上传的图片
     */
    public void add(List<UploadPhotoData> list) {
        // A null list is ignored, but an empty list still reaches prepareWork, which inserts
        // nothing and still starts or restarts the worker.
        if (list == null) {
            return;
        }
        prepareWork(list);
    }

    /***
     * 进行准备工作
     */
    private void prepareWork(List<UploadPhotoData> list) {
        if (list != null) {
            // 存入本地数据库
            int size = list.size();
            // Every photo in one call gets the same order number, one above the stored maximum, so
            // process treats them as one group; for example, with a maximum of 4, all get 5.
            int maxOrderNo = getDao().getMaxOrderNo();
            List<MomentAttachBean> list_MomentAttach = new ArrayList<>(size);
            MomentAttachBean mb;
            for (int i = 0; i < size; i++) {
                mb = new MomentAttachBean();
                mb.mLocalPath = list.get(i).mPhotoPath;
                // Existing fields are reused: mServerFileUrl carries the id later sent as "paid",
                // and mServerFileThumbUrl carries the name.
                mb.mServerFileUrl = list.get(i).mId;// paid
                mb.mServerFileThumbUrl = list.get(i).mName;// pname
                mb.mOperType = 3;
                mb.mOrderNo = maxOrderNo + 1;
                list_MomentAttach.add(mb);
            }
            getDao().insertMomentAttach(list_MomentAttach, -100);

        } else {
            // 只进行重启更新UI与上传进程
            getDao().updateOperateType(-1, 3);
            // Reloads mAllList from the database so that the UI sees the records just reset to
            // type 3.
            getAllUpload();
            BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
        }
        // If a worker is already running, isReStart makes it take another pass once the current
        // one ends, so newly stored records are picked up.
        synchronized (mLock) {
            if (!isRun()) {
                startWork();
            } else {
                isReStart = true;
            }
        }

    }

    /**
     * 再次上传
     */
    public void uploadAgain(List<MomentAttachBean> list) {
        synchronized (mLock) {
            if (list == null || list.size() == 0) {
                return;
            }
            for (MomentAttachBean mb : list) {
                // Records already queued (3) or rejected by the server with errcode 6602 (7) are
                // skipped; all others are re-queued in both the database and the cache.
                if (3 != mb.mOperType
                        && 7 != mb.mOperType) {
                    getDao().updateOperateType(mb.mId, 3);
                    // indexOf matches with MomentAttachBean.equals, unlike getPosition, which
                    // matches by mId.
                    int index = mAllList.indexOf(mb);
                    if (-1 != index) {
                        mAllList.get(index).mOperType = 3;
                    }
                }
            }
            BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
            if (!isRun()) {
                KLog.e(TAG, "uploadAgain====>start");
                startWork();
            } else {
                KLog.e(TAG, "uploadAgain====>goon");
                isReStart = true;
            }
        }
    }

    public int getAllUploadCount() {
        synchronized (mLock) {
            // Uses the same DAO selector (-1, 3) as getAllUpload.
            return getDao().queryAttachesCount(-1, 3);
        }
    }

    /**
     * 清空队列
     */
    public void clearAllList() {
        synchronized (mLock) {
            mAllList.clear();
        }
    }

    /**
     * 返回所有上传的附件信息,包含失败和网络不佳时等上传未完成的信息
     */
    public List<MomentAttachBean> getAllUpload() {
        synchronized (mLock) {
            mAllList.clear();
            List<MomentAttachBean> allList = getDao().queryAttaches(-1, 3);
            mAllList.addAll(allList);
            // Returns mAllList itself, so callers see later changes made by the worker and by
            // clearAllList.
            return mAllList;
        }
    }

    /**
     * 删除上传任务
     */
    public void delUploadTask(List<MomentAttachBean> list) {
        synchronized (mLock) {
            if (list == null || list.size() == 0) {
                return;
            }
            // isGoon makes closeTask run at most once, on the first queued record, and afterwards
            // tells whether the worker has to be restarted.
            boolean isGoon = true;
            for (MomentAttachBean mbTemp : list) {
                if (3 == mbTemp.mOperType) {
                    if (isGoon) {
                        closeTask();
                        isGoon = false;
                    }
                    // Only the record whose id equals the current request's requester id gets its
                    // HTTP call cancelled.
                    if (mBuilder != null && mbTemp.mId == StringUtil.Str2Int(mBuilder.getRequesterId())) {
                        finishHttp();
                    }
                }
                // delete db
                getDao().deleteByIds(String.valueOf(mbTemp.mId));
                // delete cache
                mAllList.remove(mbTemp);
            }
            BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
            // 上传任务被关闭过时重新启动
            if (!isGoon) {
                if (!isRun()) {
                    startWork();
                } else {
                    isReStart = true;
                }
            }
        }
    }

    /**
     * 清空上传任务
     */
    public void clearUploadTask() {
        // closeTask and clearAllList each take mLock themselves; the database delete in between
        // runs without it.
        closeTask();// 关闭上传任务
        getDao().deleteAllPhoto();
        clearAllList();
        BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
    }

    private void finishHttp() {
        if (mBuilder != null) {
            // The tag is the requester id, that is, the id of the record being uploaded.
            OkHttpUtil.getInstance().cancelByTag(mBuilder.getRequesterId());
        }
    }

    private void closeTask() {
        synchronized (mLock) {
            KLog.e(TAG, "closeTask=======>");
            isOver = true;
            // Clearing isReStart keeps a pending restart request from overriding this stop.
            isReStart = false;
        }
    }

    /**
     * 按照顺序获取需要上传的列表
     */
    private List<MomentAttachBean> getExecutableUploadList() {
        // process assumes the records come back ordered so that equal mOrderNo values are
        // adjacent.
        return getDao().queryAttaches(0, 3);
    }

    /**
     * Callers hold mLock and have checked isRun, except the worker itself, which calls this under
     * mLock to chain a new task.
     */
    private void startWork() {
        KLog.e(TAG, "startWork=======>");
        isOver = false;
        isRun = true;
        TaskUtil.getInstance().addTask(new Task<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each pass is one process call; process sets isOver when no executable records
                // remain, and a restart request clears isOver so that another pass picks up
                // records added meanwhile.
                while (true) {
                    if (isOver) {
                        break;
                    }
                    KLog.e(TAG, "process=======>");
                    process();
                    synchronized (mLock) {
                        if (isReStart) {
                            isReStart = false;
                            isOver = false;
                            KLog.e(TAG, "process=======>goon");
                        }
                    }
                }

                // A restart request arriving after the loop's last check is honoured here by
                // starting a fresh task; otherwise isRun is cleared and 10050002 is broadcast.
                synchronized (PhotoUploadManager.this.mLock) {
                    if (!isReStart) {
                        KLog.e(TAG, "taskOver=======>");
                        isRun = false;
                        BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050002, String.valueOf(0));
                    } else {
                        isReStart = false;
                        startWork();
                    }
                }
                return true;
            }
        }));
    }


    private void process() {
        List<MomentAttachBean> list = getExecutableUploadList();
        if (list == null || list.size() <= 0) {
            isOver = true;
            return;
        }

        int size = list.size();
        KLog.w(TAG, "ListSize===>" + size);
        // Starts at -1 so that the first record always opens a new group; order numbers 5, 5, 6
        // give createMoment(-1), then createMoment(5) before the third record, then
        // createMoment(6) after the loop.
        int prevOdrNo = -1;
        MomentAttachBean mb;
        for (int i = 0; i < size; i++) {
            if (isOver) {
                break;
            }
            mb = list.get(i);
            File file = new File(mb.mLocalPath);
            // A missing local file is marked type 4 without any upload attempt.
            if (!file.exists()) {
                // 文件不存在，直接将这个附件设置为上传失败
                getDao().updateOperateType(mb.mId, 4);
                // set cache
                setValueForMbOrDel(mb, false, 4);
                // send ui
                BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
                continue;
            }
            if (mb.mOrderNo != prevOdrNo) {
                createMoment(prevOdrNo);
                prevOdrNo = mb.mOrderNo;
            }
            KLog.d(TAG, "upLoadStart=====>");

            upLoadPic(mb);

            KLog.d(TAG, "upLoadEnd=====>");
        }
        // When stopped mid-pass, the last group is not reported.
        if (isOver) {
            return;
        }
        //调用接口将本批图片表示 已经全部传完了
        KLog.e(TAG, "createMoment=======>");
        createMoment(prevOdrNo);
    }

    private void upLoadPic(final MomentAttachBean finalMb) {
        // init notice
        createProgress(0, 0, 0, 0, finalMb);
        // Every upload reuses the same temp.jpg path on external storage, which works only because
        // the worker uploads one record at a time; ImageUtil writes the re-encoded copy there with
        // limits of 900 by 900.
        String tmpPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "temp.jpg";
        File tmpFile;
        File imageLocal = new File(finalMb.mLocalPath);
        try {
            tmpFile = ImageUtil.saveCommonImage(tmpPath, finalMb.mLocalPath, 900, 900);
        } catch (IOException e) {
            upLoadFail(finalMb, 4);
            return;
        } catch (Throwable e) {
            upLoadFail(finalMb, 4);
            return;
        }
        if (tmpFile == null || !tmpFile.exists()) {
            upLoadFail(finalMb, 4);
            return;
        }
        KLog.e(TAG, "tmpPath: " + tmpPath);
        // upLoad picture
        mBuilder = RequestBuilder.create()
                .params(BaseApiParams.encrypt("ss"), BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                .params(BaseApiParams.encrypt("paid"), BaseApiParams.encrypt(finalMb.mServerFileUrl))
                .setUrl("https://mapi.service.example/api/3.1.6/uploadPhoto.do")
                .setType(HttpType.UPLOAD_HEAD_IMG)
                .setFileType(RequestBuilder.FileType.IMG)
                .setRequesterId(finalMb.mId + "")
                .setUploadProgressListener(new UploadProgressInterface() {
                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        createProgress(currentSize, totalSize, progress, networkSpeed, finalMb);
                    }
                });
        mBuilder.params("file", tmpFile);
        // The server receives the original file name even though the body is the temp copy.
        mBuilder.setFileName(imageLocal.getName());
        // A stop requested during compression aborts before sending and records type 4.
        if (isOver) {
            mBuilder = null;
            upLoadFail(finalMb, 4);
            return;
        }
        // Blocks the worker thread until a response arrives or the request is cancelled by tag.
        HttpResult httpResult = OkHttpUtil.getInstance().executeForSyn(mBuilder);
        // Only result code 100001 leads to decrypting and parsing the body.
        if (httpResult.getResultCode() == 100001) {
            if (!TextUtils.isEmpty(httpResult.getResult())) {
                String result = null;
                try {
                    result = BaseApiParams.desEncrypt(httpResult.getResult());
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    int errorCode = obj.optInt("errcode");
                    if (errorCode == 0) {
                        String pid = obj.optString("pid");
                        // The returned pid is stored through updateAttachSourceLocalPath, and
                        // createMoment later reads it back from mSourceLocalPath.
                        getDao().updateAttachSourceLocalPath(finalMb.mId, pid);
                        upLoadSuccess(finalMb);
                        return;
                    } else if (6602 == errorCode) {
                        //图片absed 错误
                        upLoadFail(finalMb, 7);
                    } else {
                        upLoadFail(finalMb, 4);
                    }
                } catch (JSONException e) {
                    // An unparsable body still counts as success when the last progress was
                    // exactly 1.
                    if (mProgress == 1) {
                        upLoadSuccess(finalMb);
                        return;
                    } else {
                        upLoadFail(finalMb, 4);
                    }
                }
            }
        } else {
            // For any other result code: if a stop was requested, a fully sent file counts as
            // success and anything less gets type 6, the same type closeWork uses; without a stop
            // it gets type 4.
            if (isOver) {
                if (mProgress == 1) {
                    upLoadSuccess(finalMb);
                    return;
                } else {
                    upLoadFail(finalMb, 6);
                }
            } else {//服務器端問題
                upLoadFail(finalMb, 4);
            }
        }
        // Success paths return before this reset; the next upload's initial createProgress call
        // sets it to 0 again when mAllList is not empty.
        mProgress = 0;
    }

    private void upLoadFail(MomentAttachBean finalMb, int uploadFailed) {
        // The database is updated first, then the cached entry, then the UI is told.
        getDao().updateOperateType(finalMb.mId, uploadFailed);
        // set cache
        setValueForMbOrDel(finalMb, false, uploadFailed);
        // send ui
        BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
    }


    private void upLoadSuccess(MomentAttachBean finalMb) {
        // The record stays in the database with type 5 until createMoment deletes it; only the
        // cached entry is removed.
        getDao().updateOperateType(finalMb.mId, 5);

        // set cache
        setValueForMbOrDel(finalMb, true, -1);
        // send ui
        BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
    }

    /**
     * 通知服务器本批图片已上传完成，结束后删除本地记录
     */
    private void createMoment(int odrNo) {
        final List<MomentAttachBean> myList = getDao().getAttachListByOrderNo(odrNo);
        if (null != myList && myList.size() > 0) {
            final StringBuffer pathBuffer = new StringBuffer();
            final StringBuffer idBuffer = new StringBuffer();
            for (MomentAttachBean mb : myList) {
                idBuffer.append(mb.mId).append(",");
                pathBuffer.append(mb.mSourceLocalPath).append(",");
            }
            // Trimming the trailing comma is valid because the list is non-empty; ids 7 and 8
            // become "7,8".
            final String idsToDelete = idBuffer.deleteCharAt(idBuffer.length() - 1).toString();
            final String pids = pathBuffer.deleteCharAt(pathBuffer.length() - 1).toString();

            RequestBuilder builder = RequestBuilder.create().setUrl("https://mapi.service.example/api/3.1.6/completePhotoQueue.do")
                    .params(BaseApiParams.encrypt("ss"), BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                    .params(BaseApiParams.encrypt("paid"), BaseApiParams.encrypt(myList.get(0).mServerFileUrl))
                    .params(BaseApiParams.encrypt("pids"), BaseApiParams.encrypt(pids))
                    .setHttpCallback(new HttpCallback() {
                        @Override
                        public void onFinish(HttpResult httpResult) {
                            // The request runs without process waiting on it, and the group's
                            // records are deleted in onFinish with no check of the result.
                            getDao().deleteByIds(idsToDelete);
                        }
                    });
            OkHttpUtil.getInstance().execute(builder);

        }
    }

    /**
     * Matches by mId; the caller holds mLock.
     */
    private int getPosition(MomentAttachBean mb) {
        if (mAllList.size() > 0) {
            for (int i = 0; i < mAllList.size(); i++) {
                MomentAttachBean myMbTemp = mAllList.get(i);
                if (myMbTemp.mId == mb.mId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void createProgress(final long token, final long count, final float progress, final long speed,
                                final MomentAttachBean mb) {
        synchronized (mLock) {
            // With no cached entries nothing is done, not even the mProgress update.
            if (mAllList.size() == 0) {
                return;
            }
        }
        mProgress = progress;
        // A stop request cancels the upload only while less than half has been sent; past halfway
        // the upload is allowed to finish.
        if (isOver && progress < 0.5f) {
            finishHttp();
            return;
        }
        final MomentAttachBean temp = getCurTaskBean(mb);
        if (null != temp) {
            temp.mCurrentSize = (int) token;
            temp.mTotalSize = (int) count;
            // A fraction of 0.954 gives 95, which is capped to 90; the bar never passes 90, and
            // upLoadSuccess then removes the entry.
            int pro = (int) (progress * 100);
            temp.mProgress = pro > 90 ? 90 : pro;
            BroadcastUtil.sendBroadcastOfNotice("--action.common.action--", 10050001, String.valueOf(0));
        }

    }

    private MomentAttachBean getCurTaskBean(MomentAttachBean commonMoment) {
        synchronized (mLock) {
            if (mAllList.size() > 0) {
                int position = getPosition(commonMoment);
                if (position >= 0) {
                    return mAllList.get(position);
                }
            }
            return null;
        }
    }

    /**
     * On success the cached entry is removed; on failure its type is set to operType.
     */
    private void setValueForMbOrDel(MomentAttachBean mb, boolean isDel, int operType) {
        synchronized (mLock) {
            final MomentAttachBean temp = getCurTaskBean(mb);
            if (null != temp) {
                if (isDel) {
                    mAllList.remove(temp);
                } else {
                    temp.mOperType = operType;
                }
            }
        }
    }

    /**
     * Holds the lazily built singleton used by getInstance.
     */
    private static class PhotoUploadManagerHolder {
        public static PhotoUploadManager mInstance = new PhotoUploadManager();
    }
}
