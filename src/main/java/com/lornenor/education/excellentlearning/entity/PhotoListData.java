/*
 * List entry whose constructor fixes its layout type to ETypeAlbum3x1.
 */
package com.lornenor.education.excellentlearning.entity;

public class PhotoListData extends BaseListData {
    public PhotoListData() {
        mType = BaseListData.LayoutType.ETypeAlbum3x1;
    }
}
