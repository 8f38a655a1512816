/*
 * Declares local storage of user records: lookup, an existence check and a face-version read by
 * user id, and insertion of one record or a list.
 */
package com.lornenor.education.excellentlearning.model.mine;

import com.lornenor.education.excellentlearning.entity.UserInfoBean;

import java.util.List;

public interface ILocalUserInfo {
    UserInfoBean queryUserInfo(String userId);

    void insertUserInfo(UserInfoBean userBean);

    void insertUserInfoList(List<UserInfoBean> li);

    boolean exists(String userId);

    int getUserFaceVersion(String userId);

}
