/*
 * Downloads the clock-in voice file of a student task into the resource cache as a queued task.
 * VoiceTaskBuilder captures a context and a StudentTaskListBean, and create wraps a callable
 * around taskProcess. When the task runs, taskProcess takes the file name from the bean's voice
 * server path and hands the download to OtherManager, but only when the network is available.
 */
package com.lornenor.education.excellentlearning.utility.task;

import android.content.Context;

import com.lornenor.education.excellentlearning.entity.StudentTaskListBean;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkContentActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.task.Task;
import com.socks.library.KLog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 任务下载打卡语音文件
 */
public class VoiceTask extends Task {

    public VoiceTask(Callable callable) {
        super(callable);
    }

    public static class VoiceTaskBuilder {
        private Context mContext;
        private StudentTaskListBean mStudentTaskListBean;

        public VoiceTaskBuilder(Context context, StudentTaskListBean studentTaskListBean) {
            mContext = context;
            mStudentTaskListBean = studentTaskListBean;
        }

        public VoiceTask create() {
            return new VoiceTask(new TaskCallable());
        }

        /**
         * call always returns null after taskProcess finishes, so the task itself gives its caller
         * no result.
         */
        private class TaskCallable<T> implements Callable<T> {
            @Override
            public T call() throws Exception {
                taskProcess();
                return null;
            }
        }

        private void taskProcess() {
            KLog.d("info","-------开始任务------");
            if (mStudentTaskListBean != null) {
                // Only the last path segment is used: a server path ending in x/y/c.mp3 is saved
                // as c.mp3 under the cache path.
                File file = new File(mStudentTaskListBean.mClockVoiceServerPath);
                String mp3Name = file.getName();
                if (NetworkUtil.isNetworkAvaliable(mContext)) {
                    // The context must be a HomeworkContentActivity, since it is cast to one to
                    // get the UI handler; any other context throws ClassCastException. Nothing
                    // happens without a network.
                    OtherManager.getInstance()
                            .downloadFile(
                                    mStudentTaskListBean.mClockVoiceServerPath,
                                    ViewTools.getResCachePath() + mp3Name,
                                    ((HomeworkContentActivity)mContext).getUiHandler(), true);

                }
            }
        }

    }
}
