/*
 * Sets the list's layout type to the homework notice data type on construction.
 */
package com.lornenor.education.excellentlearning.entity;

public class ClassNoticeListData extends BaseListData {

    public ClassNoticeListData() {
        mType = LayoutType.ETypeHomeworkNoticeData;
    }

}
