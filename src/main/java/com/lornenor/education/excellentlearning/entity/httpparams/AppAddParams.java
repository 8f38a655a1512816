/*
 * Builds the request that adds an app by its id. The ResourcesBean is only held for
 * getResourcesBean and is not put into the request.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class AppAddParams extends YxApiParams {
    private ResourcesBean mContactBean;

    public AppAddParams(String appid, ResourcesBean contactBean) {
        // An empty appid throws before the bean is stored.
        if (CheckUtils.stringIsEmpty(appid)) {
            throw new IllegalArgumentException("appid不能为空!");
        }
        this.mContactBean = contactBean;
        put("appid", appid);
        setUrl("/3.1.6/appAdd.do");
    }

    public ResourcesBean getResourcesBean() {
        return mContactBean;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_APP_ADD;
    }
}
