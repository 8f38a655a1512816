/*
 * Packs a class id and notice text into request parameters under the keys cid and content and sets
 * the publishNotice path. It also keeps the class id, which callers can read back through
 * getmClassId.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class ReleaseAnnouncementParams extends YxApiParams {

    private String mClassId;

    /**
     * 发布公告所需要的参数
     * @param classId 班级id
     * @param content 发布公告正文
     */
    public ReleaseAnnouncementParams(String classId, String content){
        mClassId = classId;
        put("cid", classId);
        put("content", content);
        setUrl("/3.1.6/publishNotice.do");
    }

    public String getmClassId() {
        return mClassId;
    }


    @Override
    public int getApiType() {
        return HttpType.CREATE_NEW_AM_CLASS;
    }
}
