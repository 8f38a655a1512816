/*
 * Single shared access point for red-dot state. Per-class counts go through a new
 * MessageReminderDao on each call, the essay flag goes through UserStateUtil, and attendance news
 * goes through AttendanceMessageDao.
 */
package com.lornenor.education.excellentlearning.manager;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.AttendanceMessageDao;
import com.lornenor.education.excellentlearning.db.dao.MessageReminderDao;

/**
 * 红点记录：班级的作业（2）、通知（3）、公告（4）、班级随笔（5）未读数，教育云圈的新随笔，考勤新消息
 */
public final class NotifyUpdateRecordManager {
    /**
     * Created eagerly at class load, so getInstance always returns the same object.
     */
    private static final NotifyUpdateRecordManager mInstance = new NotifyUpdateRecordManager();

    public static NotifyUpdateRecordManager getInstance() {
        return mInstance;
    }

    private NotifyUpdateRecordManager() {
    }

    /**
     * 班级某类消息的未读数加一
     */
    public void updataRedPoint(String classId, int type) {
        new MessageReminderDao().updateCountByClassId(classId, type);
    }

    /**
     * 清除班级某类消息的未读数
     */
    public void clearRedPoit(String classId, int type) {
        new MessageReminderDao().clearCount(classId, type);
    }

    public boolean isNewOfEssay() {
        return UserStateUtil.getIsHaveNewOfEssay();
    }

    public void setNewOfEssay(boolean isNew) {
        UserStateUtil.setStateOfEssay(isNew);
    }

    public boolean isNewOfAttendanceMessage() {
        // Reads the database on every call rather than caching the answer.
        return new AttendanceMessageDao().isHaveNewMessage();
    }
}
