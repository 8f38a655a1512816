/*
 * Handles friend operations against the server: fetching the friend list, adding and deleting a
 * friend, and fetching privacy settings after a list is stored. Each result is reported as a
 * handler message identified by a what-code; add and delete also pass results to an optional
 * IBackMessage listener. getFriendList parses the "flist" array into contact and user-info rows
 * and writes both. Only when FriendDao reports success does it chain to getSecurityCenter, which
 * splits privacy flags into two id lists stored through FriendDao. Only the delete request keeps
 * its id, so destroyModel can cancel only that one.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AddFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.DeleteFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetFriendListParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.model.mine.IUserInfo;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendModelImpl extends BaseModel {
    /**
     * Holds only the delete request id; list, add and privacy requests are not tracked and cannot
     * be cancelled through this model.
     */
    private String mDeleteFriendRequestId;

    public FriendModelImpl() {
        super();
    }

    public FriendModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * apiParams must be a GetFriendListParams, because callbackOk casts baseParams to that type to
     * read isGetAll().
     */
    public void getFriendList(YxApiParams apiParams) {
        request(apiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103702));
            }

            @Override
            public void callbackResolveError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103702));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103702));
            }

            @Override
            public void callbackOk(YxApiParams baseParams, int ret, JSONObject result) throws JSONException {
                List<ContactBean> contactBeanList = new ArrayList<ContactBean>();
                List<UserInfoBean> userInfoBeans = new ArrayList<UserInfoBean>();
                // getJSONArray throws JSONException when "flist" is missing, so a response without
                // it ends in an exception rather than an empty list.
                JSONArray friendListArray = result.getJSONArray("flist");
                int arrayLength = friendListArray.length();
                IUserInfo userInfo = new UserInfoModelImpl();
                for (int i = 0; i < arrayLength; i++) {
                    // Each array element is read as text and parsed again into its own JSONObject
                    // before its fields are read.
                    JSONObject friend = new JSONObject(friendListArray.getString(i));
                    // Entries whose "rname" is empty produce neither a contact row nor a user-info
                    // row; a missing "rname" key throws instead of being skipped.
                    if (!TextUtils.isEmpty(friend.getString("rname"))) {
                        ContactBean contactBean = new ContactBean();
                        UserInfoBean _UserInfoBean = new UserInfoBean();
                        contactBean.mRemark = friend.getString("mark");
                        contactBean.mUserID = friend.getString("uid");
                        // optInt gives 0 when "sp", "isappuser" or "type" is absent, while getInt
                        // for "hver" and "pver" throws JSONException on a missing key.
                        contactBean.mSp = friend.optInt("sp");
                        contactBeanList.add(contactBean);
                        _UserInfoBean.mUserID = friend.getString("uid");
                        _UserInfoBean.mName = friend.getString("rname");
                        _UserInfoBean.mFaceUrl = friend.getString("face");
                        _UserInfoBean.mFaceVersion = friend.getInt("hver");
                        _UserInfoBean.mInfoVersion = friend.getInt("pver");
                        _UserInfoBean.mIsAppUser = friend.optInt("isappuser");
                        _UserInfoBean.mType = friend.optInt("type");
                        userInfoBeans.add(_UserInfoBean);

                        // Reads the stored face version before insertUserInfoList overwrites it
                        // below. For example, a stored version 3 and a server version 4 clear the
                        // cached photo for the new face URL so it is fetched again; equal versions
                        // keep the cache.
                        if (userInfo.getUserFaceVersion(_UserInfoBean.mUserID) < _UserInfoBean.mFaceVersion) {
                            AccountManager.getInstance().cleanHeadPhotoCache(_UserInfoBean.mFaceUrl);
                        }
                    }
                }
                // User info is written in one batch after the loop, so every version comparison
                // above still saw the old stored values.
                userInfo.insertUserInfoList(userInfoBeans);
                // The privacy request is chained only when insetFriendList returns true. 103701 is
                // sent either way, so it is posted before any privacy result (103703 or 103704)
                // arrives.
                if (new FriendDao().insetFriendList(contactBeanList, ((GetFriendListParams) baseParams).isGetAll()))
                    getSecurityCenter(new CommonParams().setApiType(HttpType.GET_SET_SECURITY).setUrl("/3.1.6/getUserPrivacy.do"));
                sendMessage(MessageUtils.getMessage(103701));
            }
        });
    }

    public void addFriend(YxApiParams apiParams) {
        addFriend(apiParams, null);
    }

    public void addFriend(YxApiParams apiParams, final IBackMessage listener) {
        // Of the failure kinds, only callbackError looks at the server return code; resolve and
        // HTTP-system errors share 103712 with the generic text.
        request(apiParams, new IModelCallback<AddFriendParams>() {
            @Override
            public void callbackError(final AddFriendParams params, int ret) {
                String msg;
                int msgCode;
                // 6121 maps to 103710, 6120 to 103709 with empty text, 6131 to 103711, and any
                // other code to 103708. The handler and the listener receive the same what-code
                // and text.
                switch (ret) {
                    case 6121:
                        msgCode = 103710;
                        msg = "请求已发送至对方，等待对方验证";
                        break;
                    case 6120:
                        msgCode = 103709;
                        msg = "";
                        break;
                    case 6131:
                        msgCode = 103711;
                        msg = "非同一区域，无法添加好友";
                        break;
                    default:
                        msgCode = 103708;
                        msg = "添加好友失败";
                        break;
                }
                sendMessage(MessageUtils.getMessage(msgCode, msg));
                sendMsgForListener(listener, MessageUtils.getMessage(msgCode, msg));
            }

            @Override
            public void callbackResolveError(AddFriendParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103712, getShowText(2131690048)));
                sendMsgForListener(listener, MessageUtils.getMessage(103712, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(AddFriendParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103712, getShowText(2131690048)));
                sendMsgForListener(listener, MessageUtils.getMessage(103712, getShowText(2131690048)));
            }

            @Override
            public void callbackOk(AddFriendParams baseParams, int ret, JSONObject result) throws JSONException {
                sendMessage(MessageUtils.getMessage(103707, "添加好友成功"));
                sendMsgForListener(listener, MessageUtils.getMessage(103707, "添加好友成功"));
            }
        });
    }

    public void deleteFriend(DeleteFriendParams apiParams) {
        deleteFriend(apiParams, null);
    }

    public void deleteFriend(final DeleteFriendParams apiParams, final IBackMessage listener) {
        // Only this request's id is stored, so cancelDelFriend and destroyModel can cancel it.
        mDeleteFriendRequestId = request(apiParams, new IModelCallback<DeleteFriendParams>() {
            @Override
            public void callbackError(DeleteFriendParams baseParams, int ret) {
                // ret 6111 is handled like a completed delete: the local contact for getFriendId()
                // is removed and 103705 is sent, the same what-code as success, with different
                // text. All other codes send 103706.
                if (6111 != ret) {
                    send(listener, MessageUtils.getMessage(103706, getShowText(2131690821)));
                } else {
                    FriendManager.getInstance().deleteFriendContact(baseParams.getFriendId());
                    send(listener, MessageUtils.getMessage(103705, "对方不是你的好友"));
                }
            }

            @Override
            public void callbackResolveError(DeleteFriendParams baseParams, int ret) {
                send(listener, MessageUtils.getMessage(103712, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(DeleteFriendParams baseParams, int ret) {
                send(listener, MessageUtils.getMessage(103712, getShowText(2131690048)));
            }

            @Override
            public void callbackOk(DeleteFriendParams baseParams, int ret, JSONObject result) throws JSONException {
                // The local contact is removed only after the server confirms, so a failed or
                // cancelled request leaves the local friend list unchanged.
                FriendManager.getInstance().deleteFriendContact(baseParams.getFriendId());
                send(listener, MessageUtils.getMessage(103705, getShowText(2131690822)));
            }
        });
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelDelFriend();
    }

    public void cancelDelFriend() {
        // Cancels using whatever id the most recent deleteFriend call stored.
        cancelRequest(mDeleteFriendRequestId);
    }

    private void getSecurityCenter(YxApiParams apiParams) {
        request(apiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103704));
            }

            @Override
            public void callbackResolveError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103704));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseParams, int ret) {
                sendMessage(MessageUtils.getMessage(103704));
            }

            @Override
            public void callbackOk(YxApiParams baseParams, int ret, JSONObject result) throws JSONException {
                // "plist" arrives as a JSON string and is parsed again. Its "mp" array holds
                // objects that map user ids to integer flags.
                String plist = result.getString("plist");
                JSONObject plistObj = new JSONObject(plist);
                JSONArray array = plistObj.getJSONArray("mp");
                int arrayLength = array.length();

                List<String> toSeeHim = new ArrayList<String>();
                List<String> toLetSeeYou = new ArrayList<String>();
                int privacy;
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String canSeeId = iterator.next().toString();
                        privacy = jsonObject.getInt(canSeeId);
                        // Only the low two bits are used: bit 1 adds the id to toSeeHim and bit 2
                        // adds it to toLetSeeYou. Flag 7 gives 7 & 3 = 3, so the id goes into both
                        // lists; flag 4 gives 0, matches no case, and the id is left out.
                        switch (privacy & 3) {
                            case 3:
                                toSeeHim.add(canSeeId);
                                toLetSeeYou.add(canSeeId);
                                break;
                            case 2:
                                toLetSeeYou.add(canSeeId);
                                break;
                            case 1:
                                toSeeHim.add(canSeeId);
                                break;
                        }
                    }
                    // Both lists are declared outside the loop and keep growing, so each pass
                    // writes every id gathered so far. After the last element, both columns hold
                    // the comma-joined ids from all entries. An empty "mp" array writes nothing.
                    new FriendDao().updateToSeeHim(StringUtil.getStringByComma(toSeeHim));
                    new FriendDao().updateToLetHimSee(StringUtil.getStringByComma(toLetSeeYou));
                }
                // 103703 is posted after every element has been processed and written.
                sendMessage(MessageUtils.getMessage(103703));
            }
        });
    }

    /**
     * Posts one Message object to the handler and then passes that same object to the listener.
     */
    private void send(IBackMessage listener, Message message) {
        sendMessage(message);
        sendMsgForListener(listener, message);
    }
}
