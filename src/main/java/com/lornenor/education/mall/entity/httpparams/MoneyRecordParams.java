/*
 * Builds the consumption-details request for one page of ten records. It also records whether this
 * is a recharge view and whether the page continues an earlier one.
 */
package com.lornenor.education.mall.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class MoneyRecordParams extends YxApiParams {
    private boolean mIsRecharge;
    private boolean mIsLoadMore;

    public MoneyRecordParams(int type, String pageTime, boolean isRecharge) {
        mIsRecharge = isRecharge;
        // Only an empty pageTime marks a first page. Any other value sets mIsLoadMore to true,
        // including null, because "".equals(null) is false.
        if ("".equals(pageTime)) {
            mIsLoadMore = false;
        } else {
            mIsLoadMore = true;
        }
        put("type", String.valueOf(type));
        // The page size is fixed at ten records here.
        put("pagesize", "10");
        put("pagetime", pageTime);
        setUrl("/3.1.6/mall/getConsumptionDetails.do");
    }

    public boolean isRecharge() {
        return mIsRecharge;
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_MONEY_RECORD;
    }
}
