/*
 * Builds a paged request for an open app's orders and keeps the app id so the getter can return
 * it.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

/**
 * @desc 获取订单列表
 */
public class GetOrdersListParams extends YxApiParams {

    public GetOrdersListParams(String appId, String pageTime) {
        this.mAppId = appId;
        put("appid", appId);
        // The page size is fixed at "10", and callers cannot change it.
        put("pagesize", "10");
        put("pagetime", pageTime);
        setUrl("/3.1.6/getOpenAppOrders.do");
    }

    public String getAppId() {
        return mAppId;
    }

    private String mAppId;

    @Override
    public int getApiType() {
        return HttpType.GET_ORDER_LIST_URL;
    }
}
