/*
 * Builds the app-detail request, sending the appid together with a fixed os value of "android",
 * and keeps the id for getAppid.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class AppInfoParams extends YxApiParams {

    private String mAppid;

    public AppInfoParams(String appid) {
        if (CheckUtils.stringIsEmpty(appid)) {
            throw new IllegalArgumentException("appid不能为空!");
        }
        mAppid = appid;
        put("os", "android");
        put("appid", appid);
        setUrl("/3.1.6/appInfo.do");
    }

    public String getAppid() {
        return mAppid;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_APP_INFO;
    }
}
