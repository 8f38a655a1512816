/*
 * Builds a PIN-code request for a phone number that runs without a session and is tagged GET_CODE.
 * The phone must be non-empty, and type is sent as its decimal string with no range check.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class ModifyUserPwdApiParams extends YxApiParams {
    public ModifyUserPwdApiParams(String phone, int type) {
        if (CheckUtils.stringIsEmpty(phone)) {
            throw new IllegalArgumentException("手机号不能为空!");
        }
        put("phone", phone);
        put("type", String.valueOf(type));
        this.setUrl("/3.1.6/sendPinCode.do");
    }

    @Override
    public int getApiType() {
        return HttpType.GET_CODE;
    }

    @Override
    public boolean isUseSession() {
        return false;
    }
}
