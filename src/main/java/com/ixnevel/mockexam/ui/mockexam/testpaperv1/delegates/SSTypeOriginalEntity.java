/*
 * Holds one question's HTML name and optional picture URL for SSTypeOriginal.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

public class SSTypeOriginalEntity extends SSTypeEntity {

    public String qName;

    public String pic;

    /**
     * Sets both fields as given; an empty or null picture makes the row hide its image.
     */
    public static SSTypeOriginalEntity instance(String mQName, String mPic) {

        SSTypeOriginalEntity originalEntity = new SSTypeOriginalEntity();
        originalEntity.qName = mQName;
        originalEntity.pic = mPic;
        return originalEntity;
    }
}
