/*
 * Builds the urgeTask request from the cid and tid values. A second constructor also puts a uid,
 * and both forms set the same path and report RUSH_HOMEWORK.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class RushParams extends YxApiParams {

    public RushParams(String cid, String tid) {
        put("cid", cid);
        put("tid", tid);
        setUrl("/3.1.6/urgeTask.do");
    }

    /**
     * Same as the two-argument form plus the uid key; the two-argument form puts no uid at all.
     */
    public RushParams(String cid, String tid, String uid) {
        put("cid", cid);
        put("tid", tid);
        put("uid", uid);
        setUrl("/3.1.6/urgeTask.do");
    }
    @Override
    public int getApiType() {
        return HttpType.RUSH_HOMEWORK;
    }
}
