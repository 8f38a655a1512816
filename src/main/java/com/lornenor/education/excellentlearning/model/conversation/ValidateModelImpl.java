/*
 * Handles contact and group verification entries. It reads and updates them through
 * ContactVerificationDao and sends three kinds of approval through one helper. On success, each
 * approval first marks the local entry as handled with status 0 and then sends its ok code on the
 * handler; any failure sends its fail code with a display text. Request ids are collected so
 * destroyModel can cancel pending calls.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AccepFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.AgreeWithGroupParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetFriendListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.MakeAgreeGroupMemberParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证消息：列表、已读、删除；同意好友申请（103101/103102）、同意入群邀请（103103/103104）、
 * 同意入群申请（103105/103106），成功后本地记为已处理
 */
public class ValidateModelImpl extends BaseModel {
    /**
     * 验证消息已处理（同意）
     */
    private static final int STATUS_AGREED = 0;
    private final ContactVerificationDao mDao = new ContactVerificationDao();
    /**
     * Ids of every request made by send, used by destroyModel to cancel them.
     */
    private final List<String> mRequestIds = new ArrayList<>();

    public ValidateModelImpl(Handler handler) {
        super(handler);
    }

    public List<ContactVerificationBean> getContactVerificationList() {
        return mDao.getContactVerificationList();
    }

    public void deleteContactVerification() {
        mDao.deleteContactVerification();
    }

    public void updateUnread() {
        mDao.updateUnread();
    }

    public void updateStatus(String friendUserId, String type, int status, boolean isRead) {
        mDao.updateStatus(friendUserId, type, status, isRead);
    }

    public void updateGroupStatus(String friendUserId, String type, int status, String groupNo, boolean isRead) {
        mDao.updateGroupStatus(friendUserId, type, status, groupNo, isRead);
    }

    public void acepFriend(final AccepFriendParams params) {
        // Friend entries use type 0. After marking the entry, a new FriendModelImpl requests the
        // friend list again.
        send(params, 103101, 103102, () -> {
            updateStatus(params.getUid(), "0", STATUS_AGREED, false);
            new FriendModelImpl().getFriendList(new GetFriendListParams());
        });
    }

    public void agreeWithGroup(final AgreeWithGroupParams params) {
        // Group invitation entries use type 1 and are matched on both the inviter's id and the
        // group id.
        send(params, 103103, 103104, () -> updateGroupStatus(params.getIuid(), "1", STATUS_AGREED, params.getGid(), false));
    }

    public void makeAgreeGroupMembers(final MakeAgreeGroupMemberParams params) {
        // Group join entries use type 4. The request's user id string is used as the entry's user
        // id.
        send(params, 103105, 103106, () -> updateGroupStatus(params.getUserIds(), "4", STATUS_AGREED, params.getGid(), false));
    }

    /**
     * onOk runs before the ok message, so the local status is already updated when the handler
     * sees the result.
     */
    private void send(YxApiParams params, final int okWhat, final int failWhat, final Runnable onOk) {
        mRequestIds.add(request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) {
                onOk.run();
                sendMessage(MessageUtils.getMessage(okWhat));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(failWhat, getShowText(2131690048)));
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(failWhat, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(failWhat, getShowText(2131690048)));
            }
        }));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // After the base teardown, cancels each id recorded by send.
        for (String id : mRequestIds) {
            cancelRequest(id);
        }
    }
}
