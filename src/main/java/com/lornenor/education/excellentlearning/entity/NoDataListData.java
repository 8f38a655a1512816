/*
 * List entry whose constructor fixes its layout type to the no-data layout.
 */
package com.lornenor.education.excellentlearning.entity;

public class NoDataListData extends BaseListData {
    public NoDataListData() {
        mType = BaseListData.LayoutType.ETypeNoData;
    }
}
