package com.lornenor.education.base;

import com.lornenor.education.base.entity.LoginInfo;

/**
 * 当前登录的用户（BaseManager 中的登录信息）
 */
public final class AppContext {
    private static final AppContext mInstance = new AppContext();

    public static AppContext getInstance() {
        return mInstance;
    }

    private AppContext() {
    }

    public LoginInfo getCurrentUser() {
        return BaseManager.getInstance().getLoginInfo();
    }
}
