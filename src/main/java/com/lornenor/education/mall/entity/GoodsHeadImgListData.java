/*
 * List entry whose constructor sets its layout type to the goods info head image type after
 * super().
 */
package com.lornenor.education.mall.entity;

import com.lornenor.education.excellentlearning.entity.BaseListData;

public class GoodsHeadImgListData extends BaseListData {
    public GoodsHeadImgListData(){
        super();
        mType = LayoutType.ETypeGoodsInfoHeadImg;
    }
}
