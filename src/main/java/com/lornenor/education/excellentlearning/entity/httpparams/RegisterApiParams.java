/*
 * Builds the registration request, which runs without a session. Account, phone, PIN code and
 * password must each be non-empty or an IllegalArgumentException is thrown. The checks run in that
 * order, so only the first failure is reported. The account, password, type and address code are
 * kept for the getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class RegisterApiParams extends YxApiParams {

    private String mAccount;
    private String mPassword;
    private int mType;
    private String mAddrCode;

    public RegisterApiParams(String account, String phone, String pinCode, String pwd,
                             int type, String addrCode) {
        if (CheckUtils.stringIsEmpty(account)) {
            throw new IllegalArgumentException("用户名不能为空!");
        }
        if (CheckUtils.stringIsEmpty(phone)) {
            throw new IllegalArgumentException("手机号不能为空!");
        }
        if (CheckUtils.stringIsEmpty(pinCode)) {
            throw new IllegalArgumentException("验证码不能为空!");
        }
        if (CheckUtils.stringIsEmpty(pwd)) {
            throw new IllegalArgumentException("密码不能为空!");
        }
        this.mAccount = account;
        this.mPassword = pwd;
        this.mType = type;
        // addrCode is not validated, and it is stored but never put into the request.
        this.mAddrCode = addrCode;
        put("acc", account);
        put("phone", phone);
        put("code", pinCode);
        put("pwd", pwd);
        // type is sent as its decimal string, so 2 becomes "2", with no range check.
        put("type", String.valueOf(type));
        this.setUrl("/3.1.6/register.do");
    }

    public String getmAccount() {
        return mAccount;
    }

    public String getmPassword() {
        return mPassword;
    }

    public int getmType() {
        return mType;
    }

    public String getmAddrCode() {
        return mAddrCode;
    }

    @Override
    public int getApiType() {
        return HttpType.REGISTER;
    }

    @Override
    public boolean isUseSession() {
        return false;
    }
}
