/*
 * Builds a paged request for a class's notice list and records the class id and whether the result
 * should be saved.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetAnnounmentParams extends YxApiParams {

    public GetAnnounmentParams(String clazzId, int page) {
        this.mClassId = clazzId;
        put("cid", clazzId);
        put("page", String.valueOf(page));
        // Only the first page, page 0, marks the result for saving; page 1 or any later page sets
        // mSave to false.
        if (page == 0) {
            mSave = true;
        } else {
            mSave = false;
        }
        setUrl("/3.1.6/achieveNoticeList.do");
    }

    @Override
    public int getApiType() {
        return HttpType.GET_ALL_AM_CLASS;
    }

    public boolean ismSave() {
        return mSave;
    }

    public String getmClassId() {
        return mClassId;
    }

    private boolean mSave;
    private String mClassId;
}
