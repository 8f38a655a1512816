/*
 * Returns the selected class id stored by UserStateUtil, reading it anew on each call.
 */
package com.lornenor.education.base.global;

import com.lornenor.education.base.utils.UserStateUtil;

/**
 * 当前选中的班级
 */
public final class SessionData {
    private SessionData() {
    }

    public static String getCurrentClassId() {
        return UserStateUtil.getSelectedClassIdBySp();
    }
}
