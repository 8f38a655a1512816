package com.lornenor.education.mall.entity;

import com.lornenor.education.excellentlearning.entity.BaseListData;

public class MallAboutItemListData extends BaseListData {
    /**
     * List entry tagged with the mall about item layout type once the base constructor has run.
     */
    public MallAboutItemListData(){
        super();
        mType = LayoutType.ETypeMallAboutItem;
    }
}
