/*
 * List data preset to the album title layout type on construction.
 */
package com.lornenor.education.excellentlearning.entity;

public class TitleListData extends BaseListData {
    public TitleListData() {
        mType = LayoutType.ETypeAlbumTitle;
    }
}
