package com.lornenor.education.excellentlearning.manager;

/**
 * 班级红点（见 NotifyUpdateRecordManager）
 */
public final class RedPointManager {
    private static final RedPointManager mInstance = new RedPointManager();

    public static RedPointManager getInstance() {
        return mInstance;
    }

    private RedPointManager() {
    }

    public void clearRedPoint(String classId, int type) {
        NotifyUpdateRecordManager.getInstance().clearRedPoit(classId, type);
    }
}
