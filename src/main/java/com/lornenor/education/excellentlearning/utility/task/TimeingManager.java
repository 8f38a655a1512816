/*
 * Publishes queued homework notices after a delay of about 30 seconds, counted from the moment
 * each one was queued. addTimeingTask appends a notice and its queue time to two parallel lists,
 * and it starts a Timer only if none is running. Each CustomTimerTask run sends the first notice
 * as a HomeworkNoticeTask on the TaskUtil queue. It then either reschedules itself for the next
 * notice or shuts the timer down. Both sides lock on the manager instance, so the lists do not
 * change during a run.
 */
package com.lornenor.education.excellentlearning.utility.task;

import com.lornenor.education.excellentlearning.db.dao.ClassNoticeDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 作业定时
 */
public class TimeingManager {

    private static TimeingManager mInstance;

    private Timer mTimer;
    private Long minute_time;
    private ArrayList<ClassNoticeData> mClassNoticeList = new ArrayList<>(5);
    private ArrayList<Long> mTimeList = new ArrayList<>(5);

    private TimeingManager() {
    }

    public static TimeingManager getInstance() {
        if (mInstance == null)
            mInstance = new TimeingManager();

        return mInstance;
    }

    private ClassNoticeDao getClassNoticeDao() {
        return new ClassNoticeDao();
    }

    public synchronized void addTimeingTask(ClassNoticeData classNoticeData) {
        mClassNoticeList.add(classNoticeData);
        mTimeList.add(System.currentTimeMillis());
        // Only the first notice added to an idle manager starts the timer; later notices just join
        // the lists until the reschedule in CustomTimerTask reaches them.
        if (mTimer == null) {
            KLog.e("info","创建定时器===>");
            minute_time = 30 * 1000L;
            mTimer = new Timer();
            KLog.e("info","启动定时器===>");
            startClassNoticeTimeing();
        }
    }

    /**
     * 启动定时发布任务
     */
    private void startClassNoticeTimeing() {
        CustomTimerTask task = new CustomTimerTask();
        mTimer.schedule(task, minute_time);
    }

    private class CustomTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (TimeingManager.this) {
            //发布定时作业
            ClassNoticeData data = getClassNoticeDao().getFailNotice(mClassNoticeList.get(0).mCreatTime);
            KLog.e("info", "imgClientPath =======" + " " + data.mPicClientPath);
            long msgTime = mTimeList.get(0);
            HomeworkNoticeTask noticeTask = new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(data).create();
            TaskUtil.getInstance().addTask(noticeTask);
            mClassNoticeList.remove(0);
            mTimeList.remove(0);
            if (!mClassNoticeList.isEmpty()) {
                // The next delay is the gap between the two queue times, so each notice keeps its
                // wait: for notices queued at 0 s and 12 s, the first runs at 30 s and the second
                // at about 42 s.
                minute_time = mTimeList.get(0) - msgTime;
                KLog.e("info","在次设置定时器===>");
                startClassNoticeTimeing();
            } else {
                //全部发布完毕, 重置定时器和列表
                KLog.e("info","定时器关闭===>");
                mTimer.cancel();
                mTimer = null;
                // The lists are emptied and the instance cleared so that the next getInstance builds a
                // fresh manager. An old reference can still queue items.
                mClassNoticeList = new ArrayList<>(5);
                mTimeList = new ArrayList<>(5);
                mInstance = null;
            }
            }
        }
    }
}
