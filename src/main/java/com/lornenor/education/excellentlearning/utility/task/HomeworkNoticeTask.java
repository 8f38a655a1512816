/*
 * Sends one class notice or homework notice, first moving its image, audio and attachment files
 * into the resource cache and uploading them. The builder wraps a single ClassNoticeData in a
 * callable. When run, it turns the comma-separated client paths into a file list, copies any file
 * not yet in the cache, rewrites the stored client paths, and uploads each file. It then swaps
 * uploaded client paths for server paths and finally submits the notice. Each stage queues
 * sub-tasks on TaskUtil and waits on them with get() before the next stage starts. Every failure
 * goes through sendFail, which reloads the stored notice and moves its status on.
 */
package com.lornenor.education.excellentlearning.utility.task;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassNoticeDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.task.Task;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Task whose work is the whole send pipeline of one notice; instances come only from
 * HomeworkNoticeTaskBuilder.create.
 */
public class HomeworkNoticeTask extends Task {
    private HomeworkNoticeTask(Callable callable) {
        super(callable);
    }

    /**
     * Holds the notice being sent; every private step below reads and writes that same object, so
     * the steps are not independent of each other.
     */
    public static class HomeworkNoticeTaskBuilder {
        /**
         * Mutated in place by each stage, including fileList and the client and server path
         * fields, and replaced by sendFail with the copy reloaded from ClassNoticeDao.
         */
        private ClassNoticeData mClassNoticeData;

        public HomeworkNoticeTaskBuilder(ClassNoticeData classNotice) {
            mClassNoticeData = classNotice;
        }

        public HomeworkNoticeTask create() {
            // Each call to create yields a new task, but all of them share this builder's notice
            // object.
            return new HomeworkNoticeTask(new TaskCallable());
        }

        private class TaskCallable<T> implements Callable<T> {
            @Override
            public T call() throws Exception {
                // The task's result is always null; success or failure is reported only through
                // status updates and broadcasts.
                taskProcess();
                return null;
            }
        }

        /**
         * A null list means some listed local file is missing, so the send fails at once; an empty
         * list means there is nothing to upload, so the notice is sent directly.
         */
        private void taskProcess() {
            ArrayList<FileMappingBean> fileMappingBeen = getUploadFileBeanList(mClassNoticeData);
            if (fileMappingBeen != null) {
                if (fileMappingBeen != null && fileMappingBeen.size() > 0) {
                    // Stored on the notice because every later stage indexes into
                    // mClassNoticeData.fileList rather than a local list.
                    mClassNoticeData.fileList = fileMappingBeen;
                    transFile();
                } else {
                    sendHomeworkNotice();
                }
            } else {
                sendFail();
            }
        }

        private void transFile() {
            ArrayList<Task<Boolean>> rx = transforAttrs();
            // rx is empty when every file already lies under the cache path; checkAttrsTaskList is
            // then skipped, so the client path fields are not rebuilt or written back.
            if (rx.size() == 0 || checkAttrsTaskList(rx)) {
                uploadAttrsToServer();
            } else {
                sendFail();
            }
        }

        /**
         * Queues one copy task per file outside the cache. The time is read once, and the loop
         * index keeps names distinct within one run: time 5000, index 2 and "photo.jpg" give cache
         * path + "50002.jpg".
         */
        private ArrayList<Task<Boolean>> transforAttrs() {
            ArrayList<Task<Boolean>> rx = new ArrayList<Task<Boolean>>();
            final long currentTime = System.currentTimeMillis();
            int size = mClassNoticeData.fileList.size();
            for (int i = 0; i < size; i++) {
                // Files already in the cache get no task, so rx can be shorter than fileList and
                // its indexes do not line up with it.
                if (!mClassNoticeData.fileList.get(i).mClientpath.contains(ViewTools.getResCachePath())) {
                    final int finalI = i;
                    Task<Boolean> task = new Task<Boolean>(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            try {
                                String newPath = ViewTools.getResCachePath() + currentTime + finalI + "." +
                                        FileUtil.getExtensionName(new File(mClassNoticeData.fileList.get(finalI).mClientpath).getName());
                                // Images go through ViewTools.saveUploadImage and other types
                                // through FileUtil.copyFile; in both cases success is judged only
                                // by the target file existing afterwards.
                                if (mClassNoticeData.fileList.get(finalI).mType.equals("type_image")) {
                                    File saveFile = ViewTools.saveUploadImage(newPath, mClassNoticeData.fileList.get(finalI).mClientpath);
                                    if (saveFile.exists()) {
                                        // The bean's client path changes only after the copy
                                        // exists, so a failed copy leaves the original path in
                                        // fileList.
                                        mClassNoticeData.fileList.get(finalI).mClientpath = newPath;
                                        return true;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    FileUtil.copyFile(mClassNoticeData.fileList.get(finalI).mClientpath, newPath);
                                    File file = new File(newPath);
                                    if (file.exists()) {
                                        mClassNoticeData.fileList.get(finalI).mClientpath = newPath;
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                    rx.add(task);
                    // Each task is queued as soon as it is built, so copies may run while later
                    // ones are still being created.
                    TaskUtil.getInstance().addTask(task);
                }
            }
            return rx;
        }

        /**
         * Waits for every copy task and then rebuilds the comma-joined image and attachment path
         * strings from fileList, writing them to the notice and through ClassManager. For example,
         * images at cache paths A and B give "A,B". The paths are rebuilt even when a copy failed;
         * the result is true only when all tasks returned true and nothing threw.
         */
        private boolean checkAttrsTaskList(ArrayList<Task<Boolean>> resultList) {
            StringBuffer buffer_images = new StringBuffer();
            StringBuffer buffer_files = new StringBuffer();
            boolean flag=false;
            try {
                boolean allSucceeded = true;
                Iterator<Task<Boolean>> iterator = resultList.iterator();
                while (iterator.hasNext()) {
                    Task<Boolean> task = iterator.next();
                    // get() waits for the task; an exception here jumps to the catch, so the paths
                    // are not rebuilt and false is returned.
                    if (!task.get().booleanValue()) {
                        allSucceeded = false;
                    }
                }
                Iterator<FileMappingBean> iterator_file = mClassNoticeData.fileList.iterator();
                while (iterator_file.hasNext()) {
                    FileMappingBean fileMappingBean = iterator_file.next();
                    if (fileMappingBean.mType.equals("type_image")) {
                        buffer_images.append(fileMappingBean.mClientpath);
                        buffer_images.append(",");
                    } else if (fileMappingBean.mType.equals("type_attr")) {
                        buffer_files.append(fileMappingBean.mClientpath);
                        buffer_files.append(",");
                    } else if (fileMappingBean.mType.equals("type_arm")) {
                        // Audio is a single path, so it is assigned and persisted directly instead
                        // of being joined.
                        mClassNoticeData.mAudioClientPath = fileMappingBean.mClientpath;
                        ClassManager.getmInstance().upDateClassNoticeFileClientPath(mClassNoticeData.mCreatTime,
                                mClassNoticeData.mAudioClientPath, fileMappingBean.mType);
                    }
                }
                if (!TextUtils.isEmpty(buffer_images)) {
                    // Drops the trailing comma left by the loop.
                    mClassNoticeData.mPicClientPath = buffer_images.substring(0, buffer_images.length() - 1);
                    ClassManager.getmInstance().upDateClassNoticeFileClientPath(mClassNoticeData.mCreatTime,
                            mClassNoticeData.mPicClientPath, "type_image");
                }
                if (!TextUtils.isEmpty(buffer_files)) {
                    mClassNoticeData.mFileClientPath = buffer_files.substring(0, buffer_files.length() - 1);
                    ClassManager.getmInstance().upDateClassNoticeFileClientPath(mClassNoticeData.mCreatTime,
                            mClassNoticeData.mFileClientPath, "type_attr");
                }
                // Set only at the end, so any exception thrown while persisting leaves the result
                // false.
                flag = allSucceeded;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        /**
         * Queues one upload task per file in fileList, including files that were already in the
         * cache. Without a network the task returns "", which later counts as not uploaded. Task
         * order matches fileList order, and checkUploadTaskList relies on that to pair results
         * with files.
         */
        private void uploadAttrsToServer() {
            ArrayList<Task<String>> taskList = new ArrayList<Task<String>>();
            for (final FileMappingBean fileMappingBean : mClassNoticeData.fileList) {
                Task<String> task = new Task<String>(() -> {
                    String result = "";
                    if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
                        File file = new File(fileMappingBean.mClientpath);
                        result = TaskRequest.getInstance().uploadHomeowrkNoticeFile(fileMappingBean.mType, file,
                                mClassNoticeData.mClassId, mClassNoticeData.mAudioLength);
                    }
                    return result;
                });
                taskList.add(task);
                TaskUtil.getInstance().addTask(task);
            }
            if (checkUploadTaskList(taskList)) {
                sendHomeworkNotice();
            } else {
                sendFail();
            }

        }

        /**
         * For each non-empty server response, marks the local path as done with "1" in the client
         * path string, records the server path, and renames the local file inside the cache. After
         * the loop the "1" markers are removed. The result is true only when no image, audio or
         * attachment client path remains. For example, images "A,B" with only A uploaded become
         * "1,B", then "B", so the result is false.
         */
        private boolean checkUploadTaskList(ArrayList<Task<String>> taskList) {
            int size = taskList.size();
            boolean isFinish = false;
            for (int i = 0; i < size; i++) {
                try {
                    String string = taskList.get(i).get();
                    if (!TextUtils.isEmpty(string)) {
                        File file = new File(mClassNoticeData.fileList.get(i).mClientpath);
                        if (mClassNoticeData.fileList.get(i).mType.equals("type_image")) {
                            // String.replace swaps every occurrence of the path text for "1"; the
                            // marker is stripped again after the loop.
                            String newPath = mClassNoticeData.mPicClientPath.replace(mClassNoticeData.fileList.get(i).mClientpath, "1");
                            mClassNoticeData.mPicClientPath = newPath;
                            StringBuffer buffer = null;
                            if (!TextUtils.isEmpty(mClassNoticeData.mPicServerPath)) {
                                buffer = new StringBuffer(mClassNoticeData.mPicServerPath);
                            } else {
                                buffer = new StringBuffer();
                            }
                            // The first server path is written without a separator and later ones
                            // are comma-prefixed: "s1" plus "s2" gives "s1,s2".
                            if (TextUtils.isEmpty(buffer)) {
                                buffer.append(string);
                            } else {
                                buffer.append(",");
                                buffer.append(string);
                            }
                            // The renamed cache file takes its name from the first element
                            // returned by StringUtil.splitPathForImgPath; the result of renameTo
                            // is not checked.
                            String[] arr = StringUtil.splitPathForImgPath(string);
                            file.renameTo(new File(ViewTools.getResCachePath() + arr[0]));
                            mClassNoticeData.mPicServerPath = buffer.toString();
                            ClassManager.getmInstance().updateHomeworkNoticeServerPath(mClassNoticeData.mCreatTime,
                                    buffer.toString(), mClassNoticeData.fileList.get(i).mType);

                        } else if (mClassNoticeData.fileList.get(i).mType.equals("type_arm")) {
                            // Audio is renamed to the last path segment of the server response,
                            // and its client path is cleared in memory and in storage. The server
                            // path replaces any previous value instead of being appended.
                            File tempFile = new File(string);
                            file.renameTo(new File(ViewTools.getResCachePath() + tempFile.getName()));
                            if (mClassNoticeData.fileList.get(i).mType.equals("type_arm")) {
                                mClassNoticeData.mAudioClientPath = "";
                                mClassNoticeData.mAudioServerPath = string;
                            } else {
                                mClassNoticeData.mFileClientPath = "";
                                mClassNoticeData.mFileServerPath = string;
                            }
                            ClassManager.getmInstance().upDateClassNoticeFileClientPath(mClassNoticeData.mCreatTime, "",
                                    mClassNoticeData.fileList.get(i).mType);
                            ClassManager.getmInstance().updateHomeworkNoticeServerPath(mClassNoticeData.mCreatTime, string,
                                    mClassNoticeData.fileList.get(i).mType);
                        } else if (mClassNoticeData.fileList.get(i).mType.equals("type_attr")) {
                            String newPath = mClassNoticeData.mFileClientPath.replace(mClassNoticeData.fileList.get(i).mClientpath, "1");
                            mClassNoticeData.mFileClientPath = newPath;
                            StringBuffer buffer = null;
                            if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath)) {
                                buffer = new StringBuffer(mClassNoticeData.mFileServerPath);
                            } else {
                                buffer = new StringBuffer();
                            }
                            if (TextUtils.isEmpty(buffer)) {
                                buffer.append(string);
                            } else {
                                buffer.append(",");
                                buffer.append(string);
                            }
                            String[] arr = StringUtil.splitPathForImgPath(string);
                            file.renameTo(new File(ViewTools.getResCachePath() + arr[0]));
                            mClassNoticeData.mFileServerPath = buffer.toString();
                            ClassManager.getmInstance().updateHomeworkNoticeServerPath(mClassNoticeData.mCreatTime,
                                    buffer.toString(), mClassNoticeData.fileList.get(i).mType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Paths replaced by "1" were uploaded; keep only the ones still pending
            StringBuffer imageBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(mClassNoticeData.mPicClientPath)) {
                String[] imagePath = mClassNoticeData.mPicClientPath.split(",");
                for (String pathInfo : imagePath) {
                    if (!pathInfo.equals("1")) {
                        imageBuffer.append(pathInfo);
                        imageBuffer.append(",");
                    }
                }
            }
            StringBuffer fileBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(mClassNoticeData.mFileClientPath)) {
                String[] imagePath = mClassNoticeData.mFileClientPath.split(",");
                for (String pathInfo : imagePath) {
                    if (!pathInfo.equals("1")) {
                        fileBuffer.append(pathInfo);
                        fileBuffer.append(",");
                    }
                }
            }
            // Rejoins the paths still pending without a trailing comma and persists them, so a
            // later retry only has these left.
            mClassNoticeData.mFileClientPath = TextUtils.isEmpty(fileBuffer) ? "" : fileBuffer.substring(0, fileBuffer.length() - 1);
            ClassManager.getmInstance().upDateClassNoticeFileClientPath(mClassNoticeData.mCreatTime, mClassNoticeData.mFileClientPath,
                    "type_attr");
            mClassNoticeData.mPicClientPath = TextUtils.isEmpty(imageBuffer) ? "" : imageBuffer.substring(0, imageBuffer.length() - 1);
            ClassManager.getmInstance().upDateClassNoticeFileClientPath(mClassNoticeData.mCreatTime, mClassNoticeData.mPicClientPath,
                    "type_image");

            // The audio client path counts too; it is cleared only when the audio upload returned
            // a server path.
            isFinish = TextUtils.isEmpty(mClassNoticeData.mPicClientPath) && TextUtils.isEmpty(mClassNoticeData.mAudioClientPath)
                    && TextUtils.isEmpty(mClassNoticeData.mFileClientPath);

            return isFinish;
        }

        /**
         * Queues the final submit and waits for it. No network, a false result or an exception all
         * lead to sendFail.
         */
        private void sendHomeworkNotice() {
            Task<Boolean> task = new Task<Boolean>(() -> {
                boolean isSucess = false;
                if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
                    isSucess = TaskRequest.getInstance().sendHomeworkNotice(mClassNoticeData);
                }
                return isSucess;
            });
            TaskUtil.getInstance().addTask(task);
            try {
                boolean newBoolean = task.get().booleanValue();
                if (newBoolean) {
                    sendSucessMessage();
                } else {
                    sendFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendFail();
            }
        }

        /**
         * Keeps the in-memory status and the stored row, keyed by mCreatTime, in step.
         */
        private void updateHomeworkNoticeStatus(int status) {
            mClassNoticeData.mStatus = status;
            ClassManager.getmInstance().updateHomeworkStatus(status, mClassNoticeData.mCreatTime);
        }

        /**
         * Reloads the notice by creation time, discarding unsaved in-memory changes, then branches
         * on the stored status. Status 5 becomes 6 and is broadcast as a failure. Status 9 is
         * broadcast unchanged. Any other status becomes 5 and is handed to TimeingManager with no
         * broadcast.
         */
        private void sendFail() {
            mClassNoticeData = new ClassNoticeDao().getFailNotice(mClassNoticeData.mCreatTime);
            switch (mClassNoticeData.mStatus) {
                default:
                    updateHomeworkNoticeStatus(5);
                    TimeingManager.getInstance().addTimeingTask(mClassNoticeData);
                    break;
                case 5:
                    updateHomeworkNoticeStatus(6);
                    // falls through to report the failure
                case 9:
                    sendHomeworkFailMessage();
                    break;
            }
        }

        private void sendSucessMessage() {
            try {
                // The action type is 10020001 for notice types 0 and 2 and 10020003 otherwise. The
                // broadcast is sent only when a user is logged in and owns the notice.
                Intent intent = new Intent("--action.class.action--");
                intent.putExtra("key.isdraft", mClassNoticeData.mIsDraft);
                intent.putExtra("action.type", (mClassNoticeData.mType == 0 || mClassNoticeData.mType == 2)
                        ? 10020001 :
                        10020003);
                if (!TextUtils.isEmpty(UserStateUtil.getCurrentUserId()) && StringUtil.equlsUserId(mClassNoticeData.mUserId, UserStateUtil.getCurrentUserId())) {
                    LocalBroadcastManager.getInstance(YouXue.context).sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Status 6 gets a type-dependent action code, and status 9 gets 10020005 plus the creation
         * time. Any other status sends an intent with no action.type extra, and only when the
         * current user owns the notice.
         */
        public void sendHomeworkFailMessage() {
            Intent intent = new Intent("--action.class.action--");
            //判断是否为普通通知还是家庭作业
            if (mClassNoticeData.mStatus == 6) {
                intent.putExtra("action.type", (mClassNoticeData.mType == 0 || mClassNoticeData.mType == 2) ?
                        10020002 : 10020004);
            } else if (mClassNoticeData.mStatus == 9) {
                intent.putExtra("action.type", 10020005);
                intent.putExtra("key.homework.create.time", mClassNoticeData.mCreatTime);
            }
            intent.putExtra("key.isdraft", mClassNoticeData.mIsDraft);
            if (!TextUtils.isEmpty(UserStateUtil.getCurrentUserId()) && StringUtil.equlsUserId(mClassNoticeData.mUserId, UserStateUtil.getCurrentUserId())) {
                LocalBroadcastManager.getInstance(YouXue.context).sendBroadcast(intent);
            }
        }
    }

    /**
     * 获取家庭作业或班级通知等文件
     */
    public static ArrayList<FileMappingBean> getUploadFileBeanList(ClassNoticeData mClassNoticeData) {
        // Builds the list in order images, audio, then attachments, splitting the image and
        // attachment strings on commas. It returns null as soon as any listed file does not exist,
        // so one missing file stops the whole notice. It returns an empty list when all three path
        // fields are empty.
        ArrayList<FileMappingBean> fils = new ArrayList<FileMappingBean>();
        if (!TextUtils.isEmpty(mClassNoticeData.mPicClientPath)) {
            if (mClassNoticeData.mPicClientPath.contains(",")) {
                String[] arr = mClassNoticeData.mPicClientPath.split(",");
                for (String string : arr) {
                    File file = new File(string);
                    if (!file.exists()) {
                        return null;
                    }
                    FileMappingBean fileMappingBean = new FileMappingBean();
                    fileMappingBean.mClientpath = string;
                    fileMappingBean.mType = "type_image";
                    fils.add(fileMappingBean);
                }
            } else {
                File file = new File(mClassNoticeData.mPicClientPath);
                if (!file.exists()) {
                    return null;
                }
                FileMappingBean fileMappingBean = new FileMappingBean();
                fileMappingBean.mClientpath = mClassNoticeData.mPicClientPath;
                fileMappingBean.mType = "type_image";
                fils.add(fileMappingBean);
            }
        }
        if (!TextUtils.isEmpty(mClassNoticeData.mAudioClientPath)) {
            File audioFile = new File(mClassNoticeData.mAudioClientPath);
            if (!audioFile.exists()) {
                return null;
            }
            FileMappingBean fileMappingBean = new FileMappingBean();
            fileMappingBean.mClientpath = mClassNoticeData.mAudioClientPath;
            fileMappingBean.mType = "type_arm";
            fils.add(fileMappingBean);
        }
        if (!TextUtils.isEmpty(mClassNoticeData.mFileClientPath)) {
            if (mClassNoticeData.mFileClientPath.contains(",")) {
                String[] arr = mClassNoticeData.mFileClientPath.split(",");

                for (String string : arr) {
                    File file = new File(string);
                    if (!file.exists()) {
                        return null;
                    }
                    FileMappingBean fileMappingBean = new FileMappingBean();
                    fileMappingBean.mClientpath = string;
                    fileMappingBean.mType = "type_attr";
                    fils.add(fileMappingBean);
                }
            } else {
                File file = new File(mClassNoticeData.mFileClientPath);
                if (!file.exists()) {
                    return null;
                }
                FileMappingBean fileMappingBean = new FileMappingBean();
                fileMappingBean.mClientpath = mClassNoticeData.mFileClientPath;
                fileMappingBean.mType = "type_attr";
                fils.add(fileMappingBean);
            }
        }
        return fils;
    }
}
