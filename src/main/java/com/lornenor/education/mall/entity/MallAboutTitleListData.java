package com.lornenor.education.mall.entity;

import com.lornenor.education.excellentlearning.entity.BaseListData;

public class MallAboutTitleListData extends BaseListData {
    /**
     * List entry tagged with the mall about title layout type, set after super().
     */
    public MallAboutTitleListData(){
        super();
        mType = LayoutType.ETypeMallAboutTitle;
    }
}
