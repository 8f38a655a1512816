/*
 * Wraps the person info model and the friend model for the user space page. Their results arrive
 * at one shared IBackMessage, which copies each message, renames its what through CODES and sends
 * it on this model's handler. destroy tears down this model and both wrapped models.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.httpparams.DeleteFriendParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

/**
 * 个人空间：用户主页信息、加好友、删好友，结果码换成空间页的码（1064xx）
 */
public class UserSpaceModelImpl extends BaseModel implements IConversation.IUserSpace {
    /**
     * Maps the wrapped models' result codes to this page's codes. Codes with no entry pass through
     * unchanged, for example 105709 becomes 106401 while an unlisted code keeps its value.
     */
    private static final SparseIntArray CODES = new SparseIntArray();

    static {
        CODES.put(105709, 106401);// 用户信息
        CODES.put(105711, 106402);// 取用户信息失败
        CODES.put(103705, 106403);// 已删除好友
        CODES.put(103706, 106404);// 删除好友失败
        CODES.put(103707, 106405);// 已成为好友
        CODES.put(103708, 106406);// 添加好友失败
        CODES.put(103709, 106407);// 需要验证信息
        CODES.put(103710, 106408);// 已发送，等待验证
        CODES.put(103711, 106409);// 不能添加
        CODES.put(103712, 106410);// 网络错误
    }

    private final PersonInfoModelImpl mPersonInfoModel = new PersonInfoModelImpl();
    private final FriendModelImpl mFriendModel = new FriendModelImpl();
    /**
     * One method reference, shared by all three requests.
     */
    private final IBackMessage mForward = this::forward;

    public UserSpaceModelImpl(Handler handler) {
        super(handler);
    }

    private void forward(Message msg) {
        // Sends a copy and changes only the copy's what, leaving the incoming message as it was.
        Message copy = Message.obtain(msg);
        copy.what = CODES.get(msg.what, msg.what);
        sendMessage(copy);
    }

    @Override
    public void getUserIndex(YxApiParams params) {
        mPersonInfoModel.getPersonIndex(params, mForward);
    }

    @Override
    public void addFriend(YxApiParams params) {
        mFriendModel.addFriend(params, mForward);
    }

    @Override
    public void deleteFriend(DeleteFriendParams params) {
        mFriendModel.deleteFriend(params, mForward);
    }

    @Override
    public void destroy() {
        destroyModel();
        mPersonInfoModel.destroyModel();
        mFriendModel.destroyModel();
    }
}
