/*
 * Common parent for request parameters: on the first put or putParamsMap it adds the current
 * session under "ss", unless mIsUseSession is false. It also returns ComParams from the builder
 * methods so calls can chain.
 */
package com.lornenor.appres.http;

import com.lornenor.appres.system.SystemConfig;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;

import java.util.Map;

/**
 * 请求参数公共父类
 */

public class ComParams extends BaseApiParams {
    private int mApiType;
    /**
     * Set false after the session is added, so each instance adds "ss" only once.
     */
    private boolean mIsAdd = true;
    private boolean mIsUseSession = true;

    public ComParams setApiType(int apiType) {
        this.mApiType = apiType;
        return this;
    }

    @Override
    public ComParams put(String key, Object value) {
        if (mIsUseSession && mIsAdd) {
            super.put("ss", SystemConfig.session);
            mIsAdd = false;
        }
        super.put(key, value);
        return this;
    }

    @Override
    public ComParams putParamsMap(Map<String, Object> map) {
        if (mIsUseSession && mIsAdd) {
            // The session goes into the caller's own map, so that map is changed too.
            map.put("ss", SystemConfig.session);
            mIsAdd = false;
        }
        super.putParamsMap(map);
        return this;
    }

    @Override
    public ComParams putHeader(String key, String value) {
        super.putHeader(key, value);
        return this;
    }

    @Override
    public ComParams setUrl(String url) {
        super.setUrl(url);
        return this;
    }

    @Override
    public int getApiType() {
        return mApiType;
    }
}
