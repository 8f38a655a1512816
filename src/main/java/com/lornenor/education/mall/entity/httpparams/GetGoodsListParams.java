/*
 * Builds a goods list query for one page. Category and keyword are sent only when non-empty, while
 * sort field, sort direction, page size and page number are always sent. The isFirst flag is
 * carried to the response side through isFrist.
 */
package com.lornenor.education.mall.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetGoodsListParams extends YxApiParams {
    /**
     * Fixed at 10 for every query; callers pass only the page number.
     */
    private final int mPageSize = 10;
    private final boolean mIsFirst;

    public GetGoodsListParams(String categoryId, int sortBy, int sortedBy, int pageNum, String keyword, boolean isFirst) {
        mIsFirst = isFirst;
        if (!TextUtils.isEmpty(categoryId)) {
            put("category", categoryId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            put("keyword", keyword);
        }
        put("sortby", String.valueOf(sortBy));
        // sortedBy is sent under the isdesc key as its number text.
        put("isdesc", String.valueOf(sortedBy));
        put("pagesize", String.valueOf(mPageSize));
        put("pagenum", String.valueOf(pageNum));
        setUrl("/3.1.6/mall/getGoodsList.do");
    }

    public boolean isFrist() {
        return mIsFirst;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_GOODS_LIST;
    }

}
