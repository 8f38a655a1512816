/*
 * Searches news by keyword with the given page number and a fixed page size of 10, sent to the
 * news/searchNews path.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class SearchNewsParams extends YxApiParams {


    public SearchNewsParams(int pageNum, String key) {
        put("keyword", key);
        put("pagenum", pageNum + "");
        put("pagesize", "10");
        setUrl("/3.1.6/news/searchNews.do");
    }

    @Override
    public int getApiType() {
        return HttpType.SEARCH_NEWS;
    }
}
