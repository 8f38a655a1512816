/*
 * Builds the parameters for updating a user's gender, phase, parent name, account and entry year,
 * posted to the updateUserInfo endpoint. Each non-empty argument is put under its wire key and
 * also kept in a field for its getter. Empty or null arguments are left out of the request and
 * their getters return null, so a caller can send only the fields that change.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

/**
 *
 * @Description: 修改用户的性别/阶段/家长称谓/教学号/录取年份
 */
public class UpdateUserInfoParams extends YxApiParams {

    private String gender,phase,parentName,mAccount,mInYear;

    /**
     * Wire keys differ from the argument names: parentName goes as pname, account as acc and
     * inductionYear as inyear; for example ("1", null, "", null, null) sends only gender=1.
     */
    public UpdateUserInfoParams(String sex, String stage, String parentName, String account, String inductionYear) {

        if (!TextUtils.isEmpty(sex)) {
            put("gender",sex);
            this.gender = sex;
        }
        if (!TextUtils.isEmpty(stage)) {
            put("phase", stage);
            this.phase = stage;
        }
        if (!TextUtils.isEmpty(parentName)) {
            put("pname", parentName);
            this.parentName = parentName;
        }

        if (!TextUtils.isEmpty(account)) {
            put("acc", account);
            this.mAccount = account;
        }
        if (!TextUtils.isEmpty(inductionYear)) {
            put("inyear", inductionYear.toString());
            this.mInYear = inductionYear;
        }
        setUrl("/3.1.6/updateUserInfo.do");
    }

    public String getGender() {
        return gender;
    }

    public String getPhase() {
        return phase;
    }

    public String getParentName() {
        return parentName;
    }

    public String getAccount(){
        return mAccount;
    }

    public String getInYear(){
        return mInYear;
    }

    @Override
    public int getApiType() {
        return HttpType.UPDATE_USER_INFO_URL;
    }
}
