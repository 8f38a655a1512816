/*
 * Builds the moment-deletion request from the moment id and its type. The type is sent as a
 * decimal string, and the id is kept for getmMomentId.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

//删除随笔参数
public class DelMomentParams extends YxApiParams {

    private String mMomentId;

    public DelMomentParams(String momentId, int momentType) {
        // An empty moment id throws before any parameter is added.
        if (CheckUtils.stringIsEmpty(momentId)) {
            throw new IllegalArgumentException("删除随笔>>>>>随笔ID不能为空!");
        }
        mMomentId = momentId;
        put("mt", String.valueOf(momentType));
        put("mtid", momentId);
        setUrl("/3.1.6/deleteMoment.do");
    }

    public String getmMomentId() {
        return mMomentId;
    }

    @Override
    public int getApiType() {
        return HttpType.DEL_MOMENT;
    }
}
