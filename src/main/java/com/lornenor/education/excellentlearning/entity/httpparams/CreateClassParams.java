/*
 * Builds the class-creation request from year, grade, class, display name and subject. The first
 * three are always sent under the keys stay, gcid and ccid.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class CreateClassParams extends YxApiParams {

    private String mGradeId;
    private String mClassId;
    private String mYear;
    private String mNickName;
    private String mSubId;

    public CreateClassParams(String year, String gradeId, String classId, String className, String subjectId) {
        mGradeId = gradeId;
        mClassId = classId;
        mYear = year;
        mNickName = className;
        mSubId = subjectId;
        put("stay", year);
        put("gcid", gradeId);
        put("ccid", classId);
        // The class name and subject id are tested only against null, so an empty string is still
        // sent as cname or subid.
        if (mNickName != null) {
            put("cname", className);
        }
        if (mSubId != null) {
            put("subid", subjectId);
        }
        setUrl("/3.1.6/createClass.do");
    }

    /**
     * Returns the classId argument, which was sent under the ccid key.
     */
    public String getClassId() {
        return mClassId;
    }

    public String getNickName() {
        return mNickName;
    }

    @Override
    public int getApiType() {
        return HttpType.CREATE_CLASS;
    }

}
