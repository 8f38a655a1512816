/*
 * Sends the given app id under the key appid to the getRenewOptions path and reports
 * GET_RENEW_OPTIONS_URL from getApiType.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class RenewOptionsParams extends YxApiParams {

    private String appId;

    public RenewOptionsParams(String appId) {
        put("appid", appId);
        setUrl("/3.1.6/getRenewOptions.do");
    }

    @Override
    public int getApiType() {
        return HttpType.GET_RENEW_OPTIONS_URL;
    }

    public String getAppId() {
        return appId;
    }


}
