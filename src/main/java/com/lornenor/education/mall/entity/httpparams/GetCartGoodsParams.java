/*
 * Builds the shopping-cart list request, sending the api type, page size and page-time cursor as
 * text parameters. The api type and cursor are also kept so the response side can read them back
 * through the getters.
 */
package com.lornenor.education.mall.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetCartGoodsParams extends YxApiParams {
    private String mApiType;
    private String mPageTime;

    public String getmApiType() {
        return mApiType;
    }

    public String getmPageTime() {
        return mPageTime;
    }

    public GetCartGoodsParams(String apiType, String pageSize, String pageTime) {
        mApiType = apiType;
        mPageTime = pageTime;
        put("apitype", apiType);
        put("pagesize", pageSize);
        put("pagetime", pageTime);
        setUrl("/3.1.6/mall/getCartGoodsList.do");
    }

    @Override
    public int getApiType() {
        return HttpType.GET_GOODS_LIST_IN_SHOPPING_CART;
    }
}
