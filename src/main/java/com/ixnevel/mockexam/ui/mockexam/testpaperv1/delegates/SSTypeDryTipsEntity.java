/*
 * Holds the data for one tip row drawn by SSTypeDryTips, built through instance.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * 干扰-提示
 */
public class SSTypeDryTipsEntity extends SSTypeEntity {

    public String title;

    public String imageUrl;
    //听/读 flag
    public String flag;


    /**
     * Copies the three arguments as given; isReading keeps its default of false.
     */
    public static SSTypeDryTipsEntity instance(String mflag,String mTitle, String mImageUrl) {
        SSTypeDryTipsEntity titleEntity = new SSTypeDryTipsEntity();
        titleEntity.title = mTitle;
        titleEntity.imageUrl = mImageUrl;
        titleEntity.flag = mflag;
        return titleEntity;
    }
}
