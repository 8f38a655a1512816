/*
 * Downloads the voice file of a sign-in task into the resource cache as a queued task. The builder
 * holds a context and a StudentCompleteBean, and create wraps a callable that runs taskProcess.
 * When the task runs, taskProcess takes the local file name from the bean's voice path and starts
 * the download through OtherManager, but only while the network is available.
 */
package com.lornenor.education.excellentlearning.utility.task;

import android.content.Context;

import com.lornenor.education.excellentlearning.entity.StudentCompleteBean;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.task.Task;
import com.socks.library.KLog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 签到任务下载语音文件
 */
public class SignInVoiceTask extends Task {

    public SignInVoiceTask(Callable callable) {
        super(callable);
    }

    public static class SignInVoiceTaskBuilder {
        private Context mContext;
        private StudentCompleteBean mStudentCompleteBean;

        public SignInVoiceTaskBuilder(Context context, StudentCompleteBean studentCompleteBean) {
            mContext = context;
            mStudentCompleteBean = studentCompleteBean;
        }

        public SignInVoiceTask create() {
            return new SignInVoiceTask(new TaskCallable());
        }

        /**
         * The type parameter is there only to satisfy Callable; call always returns null, so
         * callers get no result from the task itself.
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
            if (mStudentCompleteBean != null) {
                // File is used only to take the last path segment: a path ending in a/b/v.mp3
                // gives v.mp3, which is appended to the cache path to form the download target.
                File file = new File(mStudentCompleteBean.mStuCardTaskVoice);
                String mp3Name = file.getName();
                if (NetworkUtil.isNetworkAvaliable(mContext)) {
                    // The context is cast to TaskDetailActivity to reach its UI handler, so the
                    // builder must be given that activity, or a ClassCastException is thrown here.
                    // With no network the method does nothing.
                    OtherManager.getInstance()
                            .downloadFile(
                                    mStudentCompleteBean.mStuCardTaskVoice,
                                    ViewTools.getResCachePath() + mp3Name,
                                    ((TaskDetailActivity)mContext).getUiHandler(), true);

                }
            }
        }

    }
}
