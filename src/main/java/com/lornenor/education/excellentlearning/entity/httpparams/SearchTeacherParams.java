/*
 * Puts the given sm value together with the class id that UserStateUtil reports as selected. That
 * class id is read when the object is built, so a later change of selection does not affect it.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;

public class SearchTeacherParams extends YxApiParams {
    public SearchTeacherParams(String sm) {

        put("sm", sm);
        put("cid", UserStateUtil.getSelectedClassIdBySp());
        setUrl("/3.1.6/achieveTeacheInfo.do");
    }

    @Override
    public int getApiType() {
        return HttpType.TRANSFER_TO_OTHER_SEARCH_CLASS;
    }

}
