/*
 * Builds the lesson chapter request for a class. classId is sent under nclass and kept for
 * getClassId, and getApiType tags the request GET_LESSON_CHAPTER.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class PreListParams extends YxApiParams {
    private String mClassId;

    public PreListParams(String classId) {
        mClassId = classId;
        put("nclass", classId);
        this.setUrl("/3.1.6/getLessonChapter.do");
    }

    public String getClassId() {
        return mClassId;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_LESSON_CHAPTER;
    }
}
