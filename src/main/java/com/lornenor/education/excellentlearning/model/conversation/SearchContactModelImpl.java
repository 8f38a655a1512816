/*
 * Runs two contact searches against the server: one by keyword and page, and one from caller-built
 * params. The users array of either reply becomes a list of ContactBean sent to the handler. Each
 * search keeps its request id, so it can be cancelled on its own or by destroyModel. Any failure
 * sends a fixed code with a generic text: 106002 for the keyword search and 106004 for the
 * conditional one.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContactModelImpl extends BaseModel {
    /**
     * Each field holds the id of the latest request of its kind. A new search overwrites it, so
     * cancelling affects only the most recent one.
     */
    private String mSearchContactId;
    private String mSearchFriendByConditionId;

    public SearchContactModelImpl(Handler baseHandler) {
        super(baseHandler);
    }

    public void searchContact(String key, int page) {
        CommonParams searchFriendApiParams = new CommonParams();
        // The page number goes out as a string; for example, page 2 is sent as "2".
        searchFriendApiParams.put("keyword", key)
                .put("page", String.valueOf(page))
                .setApiType(HttpType.SEARCH_USER_LIST_BY_ACCOUNT)
                .setUrl("/3.1.6/findUserForKey.do");
        mSearchContactId = request(searchFriendApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(106002,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackResolveError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(106002,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(106002,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackOk(YxApiParams baseApiParams, int error_code, JSONObject jsonObject) throws JSONException {
                List<ContactBean> list = insertFriendList(jsonObject);
                // The list is sent together with error_code. It is never null, but it may be
                // shorter than the users array when parsing fails partway.
                sendMessage(MessageUtils.getMessage(106001,
                        error_code, list));

            }
        });
    }

    public void cancelSearchContact() {
        cancelRequest(mSearchContactId);
    }

    public void searchFriendByCondition(YxApiParams baseApiParams) {
        mSearchFriendByConditionId = request(baseApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(106004,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackResolveError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(106004,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(106004,
                        getMsgText(error_code)));
            }

            @Override
            public void callbackOk(YxApiParams baseApiParams, int error_code, JSONObject jsonObject) throws JSONException {
                // Shares insertFriendList with the keyword search, so both searches produce beans
                // of the same shape.
                List<ContactBean> list = insertFriendList(jsonObject);
                sendMessage(MessageUtils.getMessage(106003,
                        error_code, list));
            }
        });
    }


    public void cancelSearchFriendByCondition() {
        cancelRequest(mSearchFriendByConditionId);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelSearchContact();
        cancelSearchFriendByCondition();
    }

    private String getMsgText(int error_code) {
        // Returns the same generic resource text whatever the code.
        return getShowText(2131690048);
    }

    /**
     * Builds beans only in memory; nothing is written to a database here.
     */
    private List<ContactBean> insertFriendList(JSONObject jsonObject) {
        JSONArray jsonArray = null;
        JSONObject objAtomt = null;
        List<ContactBean> list = new ArrayList<>();
        try {
            jsonArray = jsonObject.getJSONArray("users");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is read as a string and then parsed again into a JSONObject.
                objAtomt = new JSONObject(jsonArray.getString(i));
                ContactBean friendInfoEntity = new ContactBean();
                friendInfoEntity.mUserID = objAtomt.getString("uid");
                friendInfoEntity.mName = objAtomt.getString("name");
                // The server's uname field fills the remark, while name fills the display name.
                friendInfoEntity.mRemark = objAtomt.getString("uname");
                friendInfoEntity.mType = objAtomt.getInt("utype");
                String strTemp[] = StringUtil.splitPathForImgPath(objAtomt.getString("face"));
                // A face path that cannot be split falls back to a bundled default image, and
                // mFaceName is not set.
                if (strTemp != null) {
                    friendInfoEntity.mFaceThumbPath = CommonUtil.getFaceUrl(strTemp);
                    friendInfoEntity.mFaceName = strTemp[2];
                } else {
                    friendInfoEntity.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/2131559271";
                }
                list.add(friendInfoEntity);
            }
        } catch (JSONException e) {
            // A parse error is logged and the entries built so far are returned; for example, a
            // bad third user yields a list of two.
            e.printStackTrace();
        }
        return list;
    }
}
