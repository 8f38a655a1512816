/*
 * Builds login requests that run without a session. The constructors reject an empty account or
 * password, send the account with spaces removed, and use the open login path when an appkey is
 * given, else the plain path. The four-argument constructor adds a district id after chaining.
 * setAccreditParams, called after construction, adds uid and appKey and switches to the open path.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class LoginApiParams extends YxApiParams {

    private boolean mHasAppkey;
    private String mAccount;


    /**
     * Leaves every parameter and the URL unset, so setAccreditParams can supply uid and appKey
     * afterwards.
     */
    public LoginApiParams() {
    }

    public LoginApiParams(String account, String pwd) {
        this(account, pwd, null);
    }

    public LoginApiParams(String account, String pwd, String appkey) {
        if (CheckUtils.stringIsEmpty(account)) {
            throw new IllegalArgumentException("用户名不能为空!");
        }
        if (CheckUtils.stringIsEmpty(pwd)) {
            throw new IllegalArgumentException("密码不能为空!");
        }
        mAccount = account;
        // Only the sent value is stripped: "ab c" goes out as "abc", while mAccount keeps "ab c".
        put("acc", account.replaceAll(" ", ""));
        put("pwd", pwd);
        if (!(CheckUtils.stringIsEmpty(appkey))) {
            put("appkey", appkey);
            mHasAppkey = true;
            this.setUrl("/3.1.6/open/login.do");
        } else {
            mHasAppkey = false;
            this.setUrl("/3.1.6/login.do");
        }
    }

    public LoginApiParams(String account, String pwd, String districtId, String appkey) {
        this(account, pwd, appkey);
        // districtId is put without any emptiness check.
        put("districtid", districtId);
    }

    public void setAccreditParams(String uid, String appKey) {
        if (CheckUtils.stringIsEmpty(uid)) {
            throw new IllegalArgumentException("用户id不能为空!");
        }
        if (CheckUtils.stringIsEmpty(appKey)) {
            throw new IllegalArgumentException("appKey不能为空!");
        }
        put("uid", uid);
        put("appkey", appKey);
        // mHasAppkey is not updated here, so isHasAppkey reflects only the appkey given to the
        // constructor.
        this.setUrl("/3.1.6/open/login.do");
    }

    public boolean isHasAppkey() {
        return mHasAppkey;
    }

    public String getAccount() {
        return mAccount;
    }

    @Override
    public boolean isUseSession() {
        return false;
    }

    @Override
    public int getApiType() {
        return HttpType.LOGIN;
    }
}
