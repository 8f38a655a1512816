/*
 * List entry marked with the goods profile layout type, set after the base constructor runs.
 */
package com.lornenor.education.mall.entity;

import com.lornenor.education.excellentlearning.entity.BaseListData;

public class GoodsProfileListData extends BaseListData {
    public GoodsProfileListData(){
        super();
        mType = LayoutType.ETypeGoodsProfile;
    }
}
