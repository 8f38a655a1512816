/*
 * Builds the password change request after rejecting an empty old or new password. Unlike the
 * login and register params, it does not override isUseSession.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class ModifyPwdParams extends YxApiParams {

    public ModifyPwdParams(String oldPwd, String newPwd) {
        if (CheckUtils.stringIsEmpty(oldPwd)) {
            throw new IllegalArgumentException("旧密码不能为空!");
        }
        if (CheckUtils.stringIsEmpty(newPwd)) {
            throw new IllegalArgumentException("新密码不能为空!");
        }
        put("oldpwd", oldPwd);
        // The new password goes out under confirmpwd, and no separate new-password key is sent.
        put("confirmpwd", newPwd);
        setUrl("/3.1.6/modifyUserPwd.do");
    }

    @Override
    public int getApiType() {
        return HttpType.MODIFY_PWD;
    }
}
