package com.lornenor.education.base.data;

import com.lornenor.education.base.utils.UserStateUtil;

/**
 * 当前选中的班级
 */
public final class SessionStore {
    private SessionStore() {
    }

    public static String getCurrentClassId() {
        return UserStateUtil.getSelectedClassIdBySp();
    }
}
