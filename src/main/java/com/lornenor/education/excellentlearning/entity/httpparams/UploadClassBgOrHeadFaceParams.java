/*
 * Builds the request that uploads an image as a class's logo or background, sent to the
 * uploadClassLogoOrBg endpoint. The constructor checks the class id and the file before storing
 * anything, so every constructed instance carries the cid, type and file parameters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import java.io.File;

/**
 *
 * @Description: 修改班级头像或背景图
 */
public class UploadClassBgOrHeadFaceParams extends YxApiParams {

    private int mType;
    private String mClassId;

    /**
     * file must be non-null and must exist; type goes out as its decimal string, so 2 is sent as
     * "2".
     */
    public UploadClassBgOrHeadFaceParams(String classId, int type, File file) {
        if(CheckUtils.stringIsEmpty(classId)){
            throw new IllegalArgumentException("修改班级头像/背景>>>>>>>>>>班级ID不能为空！");
        }
        if(!file.exists()){
            throw new IllegalArgumentException("修改班级头像/背景>>>>>>>>>>文件不存在！");
        }
        mType = type;
        mClassId = classId;
        put("cid", mClassId);
        put("type", String.valueOf(type));
        put("file", file);
        setUrl("/3.1.6/uploadClassLogoOrBg.do");
    }

    public int getmType() {
        return mType;
    }

    public String getmClassId() {
        return mClassId;
    }

    @Override
    public boolean isImgFile() {
        return true;
    }

    @Override
    public int getApiType() {
        return HttpType.UPLOAD_CLASS_IMG_URL;
    }
}
