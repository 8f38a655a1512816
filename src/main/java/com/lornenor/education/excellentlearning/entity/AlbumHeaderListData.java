/*
 * Fixes the inherited layout type to LayoutType.ETypeAlbumHeader when constructed.
 */
package com.lornenor.education.excellentlearning.entity;

public class AlbumHeaderListData extends BaseListData {
    public AlbumHeaderListData() {
        mType = LayoutType.ETypeAlbumHeader;
    }
}
