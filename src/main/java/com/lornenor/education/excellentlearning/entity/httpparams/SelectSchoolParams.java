/*
 * Rejects an empty region code with an IllegalArgumentException; otherwise it puts the code under
 * code for the getSchoolForCity path.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class SelectSchoolParams extends YxApiParams {

    /**
     * 查询学校所需要的参数
     *
     * @param code 省市县编号
     */
    public SelectSchoolParams(String code) {

        // Checked before any put, so a rejected code leaves no partial parameters.
        if (CheckUtils.stringIsEmpty(code)) {
            throw new IllegalArgumentException("省市县编号不能为空!");
        }
        put("code", code);
        setUrl("/3.1.6/getSchoolForCity.do");
    }


    @Override
    public int getApiType() {
        return HttpType.GET_SCHOOL;
    }

}
