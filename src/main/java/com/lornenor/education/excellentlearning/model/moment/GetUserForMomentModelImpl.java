/*
 * Fetches user records for people shown in moments, turns each entry of the response's "users"
 * array into a UserInfoBean and stores the whole batch locally. Results go to the IBackMessage
 * listener passed in, not to a handler. 101501 is sent only after the full list has been inserted.
 * Every failure path sends 101502 without an error code.
 */
package com.lornenor.education.excellentlearning.model.moment;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取随笔中出现的、本地没有的用户的信息（getForwardUserInfo.do），存入本地：成功 101501，失败 101502
 */
public class GetUserForMomentModelImpl extends BaseModel {
    private String mRequestId;

    /**
     * The listener is final because the anonymous callback captures it and uses it for every
     * outcome.
     */
    public void getForwardUser(YxApiParams params, final IBackMessage listener) {
        mRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) throws JSONException {
                // getJSONArray and getString throw JSONException when "users" or an entry's "uid"
                // is missing. The callback declares that exception, so it is thrown out of
                // callbackOk instead of the entry being skipped.
                JSONArray users = response.getJSONArray("users");
                List<UserInfoBean> list = new ArrayList<>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    UserInfoBean bean = new UserInfoBean();
                    bean.mUserID = user.getString("uid");
                    bean.mName = JsonUtils.getString(user, "rname");
                    bean.mType = user.optInt("type");
                    // "isappuser" defaults to 1 when absent, while "type" and "fver" default to 0.
                    bean.mIsAppUser = user.optInt("isappuser", 1);
                    bean.mFaceUrl = JsonUtils.getString(user, "face");
                    bean.mFaceVersion = user.optInt("fver");
                    // When the face URL splits into path parts, the thumbnail URL is built from
                    // them and part 2 becomes the face file name. Otherwise a bundled resource URI
                    // is used and mFaceName stays unset.
                    String[] facePaths = StringUtil.splitPathForImgPath(bean.mFaceUrl);
                    if (facePaths != null) {
                        bean.mFaceThumbPath = CommonUtil.getFaceUrl(facePaths);
                        bean.mFaceName = facePaths[2];
                    } else {
                        bean.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/2131559271";
                    }
                    list.add(bean);
                }
                // The list is inserted once after the loop, so a parse exception partway through
                // stores none of the users.
                new UserInfoModelImpl().insertUserInfoList(list);
                sendMsgForListener(listener, MessageUtils.getMessage(101501));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(101502));
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(101502));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(101502));
            }
        });
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Cancels the latest getForwardUser request; each call replaces mRequestId.
        cancelRequest(mRequestId);
    }
}
