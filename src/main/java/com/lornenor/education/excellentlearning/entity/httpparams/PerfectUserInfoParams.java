/*
 * Builds the user profile update request. Name, email, school and district must be non-empty or an
 * IllegalArgumentException is thrown. The checked fields plus gender and phase are always sent,
 * and the remaining fields depend on the current user type.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class PerfectUserInfoParams extends YxApiParams {

    public PerfectUserInfoParams(String name, int gender, String idCode, String email, String districtId,
                                 String schoolId, int school, String childGrade, String paName, String paTel, String acc) {
        if (CheckUtils.stringIsEmpty(name)) {
            throw new IllegalArgumentException("姓名不能为空!");
        }
        if (CheckUtils.stringIsEmpty(email)) {
            throw new IllegalArgumentException("邮箱不能为空!");
        }
        if (CheckUtils.stringIsEmpty(schoolId)) {
            throw new IllegalArgumentException("学校不能为空!");
        }
        if (CheckUtils.stringIsEmpty(districtId)) {
            throw new IllegalArgumentException("地址不能为空!");
        }
        put("name", name);
        put("gender", String.valueOf(gender));
        put("email", email);
        put("districtid", districtId);
        put("schoolid", schoolId);
        // The int argument named school is sent under phase. The string schoolId is what goes out
        // as schoolid.
        put("phase", String.valueOf(school));

        // acc is left out when it is null or empty.
        if(!TextUtils.isEmpty(acc)){
            put("acc", acc);
        }

        // For user type 7, the child's grade, parent name and parent phone are sent unchecked and
        // idCode is ignored. For any other type, only idCode is sent, and only when it is
        // non-empty.
        if (UserStateUtil.getCurrentUserType() == 7) {
            put("inyear", childGrade);
            put("pname", paName);
            put("pphone", paTel);
        } else {
            if (!TextUtils.isEmpty(idCode)) {
                put("idcode", idCode);
            }
        }

        this.setUrl("/3.1.6/modifyUserInfo.do");

    }


    @Override
    public int getApiType() {
        return HttpType.PERFECT_INFO;
    }
}
