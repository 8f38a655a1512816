/*
 * Fixes the inherited layout type to LayoutType.ETypeAlbum2x1 when constructed.
 */
package com.lornenor.education.excellentlearning.entity;

public class AlbumListData extends BaseListData {
    public AlbumListData() {
        mType = LayoutType.ETypeAlbum2x1;
    }
}
