/*
 * Adds network calls to the local user-record contract: getLevelIntegralMoney, getUserInfo with a
 * callback, and sign, plus a destroy hook.
 */
package com.lornenor.education.excellentlearning.model.mine;

import com.lornenor.education.base.entity.YxApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

public interface IUserInfo extends ILocalUserInfo {

    void getLevelIntegralMoney(YxApiParams params);

    void getUserInfo(YxApiParams yxApiParams, IBackMessage backMessage);

    void sign(YxApiParams yxApiParams);

    void destroy();

}
