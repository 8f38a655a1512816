/*
 * Builds the app list request, always sending os=android and the istop value. The page and istop
 * values are kept for the getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class HotAppListParams extends YxApiParams {
    private int mPage;
    private String mIstop;
    public static final String ANDROID = "android";

    public HotAppListParams(String istop, int page) {
        put("os", ANDROID);
        put("istop", istop);
        mPage = page;
        mIstop = istop;
        // When istop is "1", no paging keys are sent. Any other value asks for page number page
        // with a fixed size of 30. istop must be non-null.
        if (!istop.equals("1")) {
            put("pagesize", "30");
            put("pagenum", String.valueOf(page));
        }
        this.setUrl("/3.1.6/appList.do");
    }

    public int getPage() {
        return mPage;
    }

    public String getIstop() {
        return mIstop;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_HOT_APP_LIST;
    }
}
