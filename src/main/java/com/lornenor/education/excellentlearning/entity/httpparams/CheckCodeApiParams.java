/*
 * Builds the verification-code check request from a phone number, a code, an optional pname and a
 * type, and marks the request as using the session.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class CheckCodeApiParams extends YxApiParams {

    public CheckCodeApiParams(String phoneNum, String verifyCode, String pname, String type) {

        if (CheckUtils.stringIsEmpty(phoneNum)) {
            throw new IllegalArgumentException("手机号不能为空!");
        }
        if (CheckUtils.stringIsEmpty(verifyCode)) {
            throw new IllegalArgumentException("验证码不能为空");
        }
        put("phone", phoneNum);
        put("code", verifyCode);
        // pname is optional and sent only when TextUtils.isEmpty is false, meaning it is neither
        // null nor zero-length. type is put without any check.
        if (!TextUtils.isEmpty(pname)) {
            put("pname", pname);
        }
        put("type", type);
        setUrl("/3.1.6/checkCode.do");
    }

    @Override
    public boolean isUseSession() {
        return true;
    }

    @Override
    public int getApiType() {
        return HttpType.SAFETY_CHECK_CODE_URL;
    }
}
