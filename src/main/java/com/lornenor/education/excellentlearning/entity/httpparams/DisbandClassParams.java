/*
 * Builds the request parameters for disbanding a class by putting the class id under cid and
 * setting the disbandClass endpoint.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;

/**
 * 注销班级
 */
public class DisbandClassParams extends YxApiParams {

    public DisbandClassParams() {
        // With no argument, the class id is read from UserStateUtil.getSelectedClassIdBySp when
        // the object is constructed.
        put("cid", UserStateUtil.getSelectedClassIdBySp());
        setUrl("/3.1.6/disbandClass.do");
    }

    public DisbandClassParams(String clazzId) {
        put("cid", clazzId);
        setUrl("/3.1.6/disbandClass.do");
    }

    @Override
    public int getApiType() {
        return HttpType.DISBAND_CLASS;
    }
}
