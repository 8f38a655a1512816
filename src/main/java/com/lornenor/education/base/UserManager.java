package com.lornenor.education.base;

import com.lornenor.education.base.entity.LoginInfo;

/**
 * 当前登录的用户（BaseManager 中的登录信息）
 */
public final class UserManager {
    private static final UserManager mInstance = new UserManager();

    public static UserManager getInstance() {
        return mInstance;
    }

    private UserManager() {
    }

    public LoginInfo getCurrentUser() {
        return BaseManager.getInstance().getLoginInfo();
    }
}
