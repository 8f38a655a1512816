/*
 * Puts the grade code, subject id, version id and name under gcid, subid, vid and name for the
 * addSubject path, keeping the name for getName.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class SubjectCreateParams extends YxApiParams {

    private String mName;

    /**
     *
     * @param gcid  年级码
     * @param subId 学科id
     * @param vId   版本id
     * @param name  教材名
     */
    public SubjectCreateParams(String gcid, String subId, String vId, String name) {
        // No argument is checked, so nulls are handed straight to put.
        mName = name;
        put("gcid",gcid);
        put("subid", subId);
        put("vid", vId);
        put("name", name);
        setUrl("/3.1.6/addSubject.do");
    }

    @Override
    public int getApiType() {
        return HttpType.CREATE_SUBJECT;
    }

    public String getName() {
        return mName;
    }

}
