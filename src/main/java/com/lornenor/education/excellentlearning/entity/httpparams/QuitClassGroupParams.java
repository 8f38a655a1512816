/*
 * Builds a class request that sends only cid and is tagged QUIT_CLASS_GROUP by getApiType.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class QuitClassGroupParams extends YxApiParams {
    public QuitClassGroupParams(String classId) {
        put("cid", classId);
        this.setUrl("/3.1.6/addClassGroup.do");

    }

    @Override
    public int getApiType() {
        return HttpType.QUIT_CLASS_GROUP;
    }
}
