/*
 * Builds the parameterless request that fetches the top notice of the user's classes.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class ClassTopNoticeParams extends YxApiParams {

    public ClassTopNoticeParams() {
        setUrl("/3.1.6/getMyClassTopNotice.do");
    }

    @Override
    public int getApiType() {
        return HttpType.GET_CLASS_TOP_NOTICE;
    }
}
