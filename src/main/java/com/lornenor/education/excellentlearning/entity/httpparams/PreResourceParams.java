/*
 * Builds the lesson resource request. The lesson id is sent unchecked as lid and kept for
 * getmLessonId, and getApiType tags the request GET_LESSON_RESOURCE.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class PreResourceParams extends YxApiParams {
    private String mLessonId;

    public PreResourceParams(String lessonId) {
        mLessonId = lessonId;
        put("lid", lessonId);
        this.setUrl("/3.1.6/getLessonResource.do");
    }

    public String getmLessonId() {
        return mLessonId;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_LESSON_RESOURCE;
    }
}
