/*
 * Holds an executor and an activity for question handling; its private method stops the executor's
 * tasks.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper.questions;

import android.app.Activity;
import android.view.View;

import com.ixnevel.mockexam.entity.testpager.TestPaperEntity;

import java.util.concurrent.ExecutorService;

public class BaseQuestion {
    protected ExecutorService mExecutorService;
    private Activity mActivity;


    /**
     * 停止正在执行的描述播放任务
     */
    private void playDescribeNew(TestPaperEntity description, View llPlayDescribe) {
        // shutdownNow interrupts running tasks and drops queued ones; afterwards the executor
        // rejects new tasks, and it must be set beforehand or this throws NullPointerException.
        mExecutorService.shutdownNow();
    }
}
