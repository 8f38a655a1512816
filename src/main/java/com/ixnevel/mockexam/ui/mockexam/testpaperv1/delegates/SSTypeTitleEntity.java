/*
 * Holds a section heading's flag, HTML title and optional picture URL for SSTypeTitle.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 标题
 */
public class SSTypeTitleEntity extends SSTypeEntity {
    //F 写作  F口语  听/读
    public String flag;

    public String title;

    public String pic;

    /**
     * Copies all three arguments unchanged; isReading stays false until it is set.
     */
    public static SSTypeTitleEntity instance(String mFlag, String mTitle, String mPic) {
        SSTypeTitleEntity titleEntity = new SSTypeTitleEntity();
        titleEntity.flag = mFlag;
        titleEntity.title = mTitle;
        titleEntity.pic = mPic;
        return titleEntity;
    }
}
