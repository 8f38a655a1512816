/*
 * Base class for app request parameters. It prefixes relative URLs with a fixed API base and adds
 * the current login session under key "ss" when a subclass allows it through isUseSession.
 */
package com.lornenor.education.base.entity;

import com.lornenor.education.base.BaseManager;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;

public abstract class YxApiParams extends BaseApiParams {

    /**
     * Ensures the session key is added at most once per instance, even if both URL setters are
     * called.
     */
    private boolean mIsAdd = true;

    @Override
    public BaseApiParams setUrl(String url) {
        if (isUseSession() && mIsAdd == true) {
            LoginInfo info = BaseManager.getInstance().getLoginInfo();
            // With no login yet, the session is an empty string and the key is still added.
            String session = info == null ? "" : info.getSession();
            super.put("ss", session);
            mIsAdd = false;
        }
        return super.setUrl("https://api.example/hq" + url);
    }

    @Override
    public BaseApiParams setCustomUrl(String url) {
        if (isUseSession() && mIsAdd == true) {
            LoginInfo info = BaseManager.getInstance().getLoginInfo();
            String session = info == null ? "" : info.getSession();
            super.put("ss", session);
            mIsAdd = false;
        }
        return super.setCustomUrl(url);
    }

    @Override
    public YxApiParams setParseName(String parseName) {
        super.setParseName(parseName);
        return this;
    }

    public YxApiParams setNameOfParse(String modelName) {
        super.setParseName(modelName);
        return this;
    }

    protected boolean isUseSession() {
        return true;
    }

}
