/*
 * Builds the request for a region's registration method; it requires a district id and sends it
 * together with ver.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

/**
 * 根据地域获取注册方式
 */

public class GetRegisterTypeParams extends YxApiParams {

    @Override
    public int getApiType() {
        return HttpType.CHECK_REGISTER_TYPE;
    }

    public GetRegisterTypeParams(String distId, String ver) {
        if(CheckUtils.stringIsEmpty(distId)){
            throw new IllegalArgumentException("未选择省市县数据!!!");
        }
        put("distid", distId);
        put("ver", ver);
        setUrl("/3.1.6/registerType.do");
    }

    /**
     * Returns false, so this request reports that it does not use a session.
     */
    @Override
    public boolean isUseSession() {
        return false;
    }
}
