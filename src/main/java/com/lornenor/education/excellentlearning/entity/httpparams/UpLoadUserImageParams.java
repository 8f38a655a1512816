/*
 * Checks that the file exists and that the type is head image (1) or background (2). It then puts
 * the File object and the type for the uploadHeadimgOrBg path and keeps the path and type for the
 * getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

import java.io.File;

public class UpLoadUserImageParams extends YxApiParams {

    private String mFilePath;
    private int mType;


    public static final int UPLOAD_PERSON_IMG_TYPE_HEAD_IMAGE = 1; //头像
    public static final int UPLOAD_PERSON_IMG_TYPE_BG_IMAGE = 2; //背景图片

    /**
     * 上传头像或者背景图片所需要的参数
     *
     * @param filePath 头像或者背景图片路径
     */
    public UpLoadUserImageParams(String filePath, int type) {

        // new File throws a NullPointerException for a null path, before the existence check runs.
        File file = new File(filePath);
        if (!file.exists()) {
            throw new IllegalArgumentException("文件不存在");
        }
        // The type is checked after the file, so a missing file with a bad type reports the
        // missing file.
        if (type != UPLOAD_PERSON_IMG_TYPE_HEAD_IMAGE && type != UPLOAD_PERSON_IMG_TYPE_BG_IMAGE) {
            throw new IllegalArgumentException("类型错误");
        }

        // The File object itself, not its path string, is passed to put.
        put("file", file);
        put("type", String.valueOf(type));
        mFilePath = filePath;
        mType = type;
        setUrl("/3.1.6/uploadHeadimgOrBg.do");
    }

    @Override
    public int getApiType() {
        return HttpType.UPLOAD_PERSON_BACKGROUND_HEAD_IMAGE;
    }

    /**
     * 获得头像或背景图的路径
     */
    public String getFilePath() {
        return mFilePath;
    }


    /**
     * 获得头像或者背景图的类型
     */
    public int getmType() {
        return mType;
    }

}
