/*
 * Checks that the user name, phone number, verification code and password are all non-empty, then
 * puts them under uname, phone, code and pwd for the upPwdForPhone path. It keeps the phone number
 * for getmPhoneNumber, calls setIsRepeat(true) and returns false from isUseSession.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class RetrievePwdByPhoneParams extends YxApiParams {

    private String mPhoneNumber;

    /**
     * 通过手机号找回密码所需要的参数
     *
     * @param phoneNumber 手机号码
     * @param pwd         密码
     * @param verificate  验证码
     * @param uName       用户名
     */
    public RetrievePwdByPhoneParams(String phoneNumber, String verificate, String pwd, String uName) {

        // The checks run in this order, so when several arguments are empty the exception names
        // the user name first. No parameter is put until all four checks pass.
        if (CheckUtils.stringIsEmpty(uName)) {
            throw new IllegalArgumentException("用户名不能为空!");
        }
        if (CheckUtils.stringIsEmpty(phoneNumber)) {
            throw new IllegalArgumentException("手机号不能为空!");
        }
        if (CheckUtils.stringIsEmpty(verificate)) {
            throw new IllegalArgumentException("验证码不能为空!");
        }
        if (CheckUtils.stringIsEmpty(pwd)) {
            throw new IllegalArgumentException("密码不能为空!");
        }
        mPhoneNumber = phoneNumber;
        put("uname", uName);
        put("phone", phoneNumber);
        put("code", verificate);
        put("pwd", pwd);
        setUrl("/3.1.6/upPwdForPhone.do");
        setIsRepeat(true);
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }


    @Override
    public int getApiType() {
        return HttpType.RER_PWD_BY_PHONE;
    }

    @Override
    public boolean isUseSession() {
        return false;
    }

}
