/*
 * List entry that tags itself with the mall exchange history item layout once the base constructor
 * has run.
 */
package com.lornenor.education.mall.entity;

import com.lornenor.education.excellentlearning.entity.BaseListData;

public class GoodsExchangeHistoryListData extends BaseListData {
    public GoodsExchangeHistoryListData() {
        super();
        mType = LayoutType.ETypeMallExchangeHistoryItem;
    }
}
