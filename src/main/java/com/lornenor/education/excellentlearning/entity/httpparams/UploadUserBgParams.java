/*
 * Builds the request that uploads a new background image for the user's center, sending the file
 * at the given path to the changeBackImg endpoint and marking it as an image upload.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import java.io.File;

/**
 *
 * @Description: 修改用户的中心的背景图片
 */
public class UploadUserBgParams extends YxApiParams {

    private String mFilePath;

    public UploadUserBgParams(String filePath) {
        if (CheckUtils.stringIsEmpty(filePath)) {
            throw new IllegalArgumentException("修改用户中心背景>>>>>>>图片路径不能为空!");
        }
        // The path is kept as passed, so getmFilePath returns the same string that was wrapped in
        // the File.
        mFilePath = filePath;
        put("file", new File(mFilePath));
        setUrl("/3.1.6/changeBackImg.do");
    }


    @Override
    public int getApiType() {
        return HttpType.UPLOAD_HEAD_IMG_BG;
    }


    public String getmFilePath() {
        return mFilePath;
    }

    @Override
    public boolean isImgFile() {
        return true;
    }
}
