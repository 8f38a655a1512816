/*
 * Requests one page of the resource list for the android platform, with a fixed page size of 30
 * and the caller's page number. It keeps that number, which getPage returns.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class ResAppListParams extends YxApiParams {

    private int mPage;
    private String mIstop;

    public static final String ANDROID = "android";

    public ResAppListParams(int page) {
        put("os", ANDROID);
        mPage = page;
        put("pagesize", "30");
        // The int page is sent as its decimal string, so page 3 becomes "3".
        put("pagenum",String.valueOf(page));
        setUrl("/3.1.6/res/getResourcesList.do");
    }

    public int getPage() {
        return mPage;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_RES_APP_LIST_URL;
    }

}
