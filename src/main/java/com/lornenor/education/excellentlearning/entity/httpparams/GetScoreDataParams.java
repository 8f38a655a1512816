/*
 * Builds a paged score detail request that sends type, page size and page time, and keeps type and
 * page time for the getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetScoreDataParams extends YxApiParams {

    private String mType;
    private String mPagetime;

    public GetScoreDataParams(String type, String pageSize, String pageTime) {
        this.mType = type;
        this.mPagetime = pageTime;
        put("type", type);
        // The page size arrives as a string and is put unchanged, with no parsing or range check.
        put("pagesize", pageSize);
        put("pagetime", pageTime);
        setUrl("/3.1.6/getScoreDetail.do");
    }

    public String getType() {
        return mType;
    }

    public String getPagetime() {
        return mPagetime;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_SCORE;
    }
}
