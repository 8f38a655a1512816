/*
 * Groups the model contracts for the account and settings screens: feedback, update checks,
 * password change, security data, getIntergraInfoContent and personal-info edits. The request
 * methods return void, so callers get results through other channels, and the contracts that
 * declare destroy provide it for teardown.
 */
package com.lornenor.education.excellentlearning.model.mine;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

import java.util.List;

public interface IMine {

    interface IFeedBack {
        void sendFeedBack(YxApiParams params);

        void destroy();
    }

    interface ICheckUpdate {
        void checkUpdate(YxApiParams params, IBackMessage backMessage);
    }

    interface IModifyPwd {
        void modifyUserPwd(YxApiParams params);

        void destroy();
    }

    interface ISecurityCenter {
        void submitSecurityData(YxApiParams params);

        void destroy();
    }

    interface IIntegralModel {
        void getIntergraInfoContent();

        void destroy();
    }

    /**
     * Mixes remote edits with local reads: the current user bean, and phase conversions between
     * keys and display values.
     */
    interface IModifyPersonInfo {
        void getUserInfo(YxApiParams apiParams);

        UserInfoBean getUserBeanFromLocal();

        void getVerificationCode(YxApiParams params);

        void modifyAccount(String account);

        void modifyInYear(String year);

        void modifyPhoto(YxApiParams params);

        void modifyPhone(String phone, String verificationCode, int type);

        void modifyGender(String gender);

        void modifyParentName(String parentName);

        void modifyPhase(String phase);

        List<String> getSchoolPhaseList(String phaseKey);

        String getPhaseKeyByValue(String phase);

        String getValueByKey(String phase);
    }
}
