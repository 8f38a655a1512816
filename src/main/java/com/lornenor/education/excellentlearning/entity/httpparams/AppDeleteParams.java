/*
 * Builds the app-removal request. Only appid is put into the request, while type is held for
 * getType and is not sent.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class AppDeleteParams extends YxApiParams {

    private String mAppid;
    private String mType;

    public AppDeleteParams(String appid, String type) {
        // An appid that CheckUtils judges empty throws before any field is set.
        if (CheckUtils.stringIsEmpty(appid)) {
            throw new IllegalArgumentException("appid不能为空!");
        }
        mType = type;
        mAppid = appid;
        put("appid", appid);
        setUrl("/3.1.6/appDelete.do");
    }

    public String getAppId() {
        return mAppid;
    }

    public String getType(){
        return this.mType;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_APP_DELETE;
    }
}
