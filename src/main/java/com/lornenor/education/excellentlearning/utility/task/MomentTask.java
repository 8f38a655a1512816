/*
 * Publishes a moment with image attachments. The builder wraps one MonentBaseBean; when run,
 * process first prepares missing local images, then sets status 1 and uploads each attachment that
 * has no server URL. After that it sends the moment through FindManager. Each stage queues
 * sub-tasks on TaskUtil and waits for them through checkTask. Any failure sets status 2, persists
 * it and broadcasts a result code chosen by the moment's type.
 */
package com.lornenor.education.excellentlearning.utility.task;

import android.text.TextUtils;

import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.task.Task;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Instances are built only through MomentTaskBuilder.create.
 */
public class MomentTask extends Task {
    private MomentTask(Callable callable) {
        super(callable);

    }

    public static class MomentTaskBuilder {
        private MonentBaseBean mMonentBaseBean;

        public MomentTaskBuilder(MonentBaseBean momentBaseBeanItem) {
            mMonentBaseBean = momentBaseBeanItem;
        }

        /**
         * The callable returns null; results are reported through the stored status and
         * broadcasts.
         */
        public MomentTask create() {
            return new MomentTask(new Callable() {
                @Override
                public Object call() throws Exception {
                    process(mMonentBaseBean);
                    return null;
                }
            });
        }

        /**
         * A moment without attachments skips preparation and upload and is sent directly.
         */
        private void process(MonentBaseBean item) {
            if (item.mMomentAttachList != null && item.mMomentAttachList.size() > 0) {
                ArrayList<Task<Boolean>> taskList = transferPictsForEassy(item);
                // checkTask also returns true when no task was queued, which is the case when
                // every attachment is already prepared.
                if (checkTask(taskList)) {
                    // Status 1 is persisted before any upload starts.
                    item.mStatus = 1;
                    FindManager.getInstance().updateMoment(item.mId, item.mMomentId, item.mStatus, item.mType);
                    sendPicForService(item);
                } else {
                    sendFail(item);
                }
            } else {
                setMoment(item);
            }
        }

        /**
         * Only attachments without a server URL are uploaded; a missing local file or no network
         * makes that task return false.
         */
        private void sendPicForService(MonentBaseBean item) {
            ArrayList<Task<Boolean>> taskList = new ArrayList<Task<Boolean>>();
            int size = item.mMomentAttachList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.isEmpty(item.mMomentAttachList.get(i).mServerFileUrl)) {
                    final int finalI = i;
                    Task<Boolean> task = new Task<Boolean>(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            File file = new File(item.mMomentAttachList.get(finalI).mLocalPath);

                            if (file.exists() && NetworkUtil.isNetworkAvaliable(YouXue.context)) {
                                return FindManager.getInstance().uploadAttachmentForSyn(item, finalI, "type_image", file);
                            }
                            return false;
                        }
                    });
                    taskList.add(task);
                    TaskUtil.getInstance().addTask(task);
                }
            }
            if (checkTask(taskList)) {
                setMoment(item);
            } else {
                sendFail(item);
            }
        }

        /**
         * Removes each task that returned true and steps i back one so the next element is not
         * skipped. Tasks that returned false or threw stay in the list. For example, [ok, fail,
         * ok] leaves [fail], so the result is false.
         */
        private boolean checkTask(ArrayList<Task<Boolean>> taskList) {
            for (int i = 0; i < taskList.size(); i++) {
                try {
                    if (taskList.get(i).get().booleanValue()) {
                        taskList.remove(i);
                        i--;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            return taskList.size() == 0;
        }

        /**
         * Without a network the moment is marked as failed instead of sent.
         */
        private void setMoment(MonentBaseBean item) {
            if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
                FindManager.getInstance().sendMoment(item, null);
            } else {
                sendFail(item);
            }
        }

        /**
         * Type 1 reports 10010003 and other types report 10010009, both on the same moment action.
         */
        private void sendFail(MonentBaseBean item) {
            item.mStatus = 2;
            FindManager.getInstance().updateMoment(item.mId, item.mMomentId, item.mStatus, item.mType);
            if (1 == item.mType) {
                BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010003, item);
            } else {
                BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010009, item);
            }
        }

        /**
         * Queues a preparation task only for an attachment that has no server URL and whose local
         * path is empty or points to a missing file.
         */
        private ArrayList<Task<Boolean>> transferPictsForEassy(MonentBaseBean item) {
            int size = item.mMomentAttachList.size();
            ArrayList<Task<Boolean>> taskList = new ArrayList<Task<Boolean>>();
            for (int i = 0; i < size; i++) {
                final MomentAttachBean finalAtt = item.mMomentAttachList.get(i);
                if (TextUtils.isEmpty(finalAtt.mServerFileUrl) && (TextUtils.isEmpty(finalAtt.mLocalPath)
                        || !new File(finalAtt.mLocalPath).exists())) {
                    final int finalI = i;
                    Task<Boolean> task = new Task<Boolean>(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return transferPicts(finalAtt, finalI);
                        }
                    });
                    taskList.add(task);
                    TaskUtil.getInstance().addTask(task);
                }

            }
            return taskList;
        }

        /**
         * Saves the source image into the cache under time + index + extension, then records and
         * persists the new local path. A null file from saveUploadImage yields false and leaves
         * mLocalPath untouched.
         */
        private boolean transferPicts(MomentAttachBean momentAttachTtem, int finalI) {
            String newPath = ViewTools.getResCachePath() + System.currentTimeMillis() + finalI + "." +
                    FileUtil.getExtensionName(new File(momentAttachTtem.mSourceLocalPath).getName());
            File file = ViewTools.saveUploadImage(newPath, momentAttachTtem.mSourceLocalPath);
            if (file == null) {
                return false;
            }
            momentAttachTtem.mLocalPath = file.getAbsolutePath();
            FindManager.getInstance().updateAttachLocalPath(momentAttachTtem.mId, momentAttachTtem.mLocalPath);
            return true;
        }
    }
}
