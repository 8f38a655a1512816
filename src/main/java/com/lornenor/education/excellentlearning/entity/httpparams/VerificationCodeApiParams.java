/*
 * Builds the request that asks the server to send a verification code to a phone number, posting
 * phone and the numeric type to the sendPinCode endpoint without using a session.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class VerificationCodeApiParams extends YxApiParams {
    public VerificationCodeApiParams(String phone, int type) {
        // A phone that CheckUtils reports empty fails with IllegalArgumentException before any
        // parameter is put.
        if (CheckUtils.stringIsEmpty(phone)) {
            throw new IllegalArgumentException("手机号不能为空!");
        }
        put("phone", phone);
        put("type", String.valueOf(type));
        setUrl("/3.1.6/sendPinCode.do");
    }

    @Override
    public boolean isUseSession() {
        return false;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_CODE;
    }
}
