/*
 * Request parameters for one API call, set through chained calls. Each override forwards to
 * YxApiParams and returns this as CommonParams, so a chain keeps the subclass type. It adds an API
 * type and a session switch, which YxApiParams reads through isUseSession when a URL is set.
 */
package com.lornenor.education.base.entity;

public class CommonParams extends YxApiParams {

    private boolean mIsUserSession = true;
    private int mApiType;

    @Override
    public CommonParams setUrl(String url) {
        super.setUrl(url);
        return this;
    }

    @Override
    public CommonParams setCustomUrl(String url) {
        super.setCustomUrl(url);
        return this;
    }

    @Override
    public CommonParams put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    @Override
    public CommonParams putHeader(String key, String value) {
        super.putHeader(key, value);
        return this;
    }

    @Override
    public CommonParams setParseName(String parseName) {
        super.setParseName(parseName);
        return this;
    }

    /**
     * Forwards to setParseName, so both method names set the same value.
     */
    @Override
    public CommonParams setNameOfParse(String modelName) {
        super.setParseName(modelName);
        return this;
    }

    @Override
    public int getApiType() {
        return mApiType;
    }

    public CommonParams setApiType(int apiType) {
        mApiType = apiType;
        return this;
    }

    /**
     * Call order matters here. If this is called with false before setUrl or setCustomUrl, the
     * "ss" key is never added; if it is called after, the key is removed. Once the key has been
     * added and removed, passing true again does not restore it, because YxApiParams adds it only
     * once per instance.
     */
    public CommonParams setIsUseSession(boolean isUseSession) {
        // drop the session parameter already added by setUrl/setCustomUrl
        if (isUseSession == false) {
            if (getParamsMap().containsKey("ss")) {
                getParamsMap().remove("ss");
            }
        }
        mIsUserSession = isUseSession;
        return this;
    }

    @Override
    public boolean isUseSession() {
        return mIsUserSession;
    }
}
