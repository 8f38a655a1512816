/*
 * Requires a non-empty school name, then puts it under school for the applyOpenSchool path and
 * calls setIsRepeat(true), as RetrievePwdByPhoneParams also does.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class SubmitSchoolParams extends YxApiParams {

    /**
     * 提交学校所需要的参数
     *
     * @param schoolName 学校名称
     */
    public SubmitSchoolParams(String schoolName) {

        // Throws before anything is put, so an invalid name never yields a params object.
        if (CheckUtils.stringIsEmpty(schoolName)) {
            throw new IllegalArgumentException("学校名称不能为空!");
        }
        put("school", schoolName);
        setUrl("/3.1.6/applyOpenSchool.do");
        setIsRepeat(true);
    }


    @Override
    public int getApiType() {
        return HttpType.SUBMIT_SCHOOL;
    }

}
