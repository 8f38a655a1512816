/*
 * Serializable base record for a moment post: counts, send status, type, visibility, attachments,
 * comments and an optional forwarded moment. The constructor marks a new post as sending, with
 * zero counts and empty lists. copyData refreshes one instance from another but copies only some
 * of the fields.
 */
package com.lornenor.education.excellentlearning.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 动态 父类 bean
 */

public class MonentBaseBean implements Serializable {
    public String mMomentId;//动态ID
    public String mCreatUserId;//动态创建人ID
    public long mPublishTime;//动态发布时间
    public String mMomentContent;//动态内容
    public int mMonentLikeNum;//点赞数
    public int mMonentCommentNum;//评论数
    public int mStatus;//发送状态，1：发送中，2：发送失败，3：发送成功, 4:从服务器获取的状态
    public int mId;//查询得到的动态在本地DB的ID
    public int mType;//动态类型，1：散文，2：经典
    public int unReadMsg;//未读通知消息数量

    public String mClassId;//班级ID
    public String mFriendPrivacy;//可见范围，0：班级，班级ID：哪个班级可见
    public String mForwarId;//转发的动态ID

    public List<MomentComment> mCommentLists;

    public List<MomentAttachBean> mMomentAttachList;

    public MonentBaseBean mForwardMoment; //被转发的这条动态信息

    public int mIsHasAttach;
    public int selflike;
    public int mIsSynClass;
    public int mIsShow;
    public String mCommentMomentIds;

    /**
     * Stamps mPublishTime in whole seconds, so System.currentTimeMillis() of 12,345 gives 12. The
     * attachment list gets an initial capacity of 9, which does not limit its size.
     */
    public MonentBaseBean() {
        mCreatUserId = "";
        mPublishTime = System.currentTimeMillis() / 1000;
        mMonentLikeNum = 0;
        mMonentCommentNum = 0;
        mStatus = STATUS_SENDING;
        selflike = 0;
        mIsHasAttach = 0;
        mIsSynClass = 0;
        mIsShow = 0;
        mMomentAttachList = new ArrayList<>(9);
        mCommentLists = new ArrayList<>();
    }

    /**
     * True only when the flag is exactly 1. A value of 0, 2 or anything else gives false.
     */
    public boolean isHaveAttach() {
        return mIsHasAttach == 1 ? true : false;
    }

    /**
     * isLike and isSelfLike return the same result for every value of selflike.
     */
    public boolean isLike() {
        return selflike == 1 ? true : false;
    }

    public boolean isSelfLike() {
        return selflike == 1;
    }

    public static final int STATUS_SENDING = 1;//发送中
    public static final int STATUS_SENDED_FAILED = 2;//发送失败
    public static final int STATUS_SENDED_SUCESS = 3; //发送成功
    public static final int STATUS_FROM_SERVER = 4; //从服务器获取的数据

    public static final int TYPE_ESSAYS_MOMENT = 1;//散文类
    public static final int TYPE_CLASSIC_MOMENT = 2; //经典
    public static final int TYPE_NOTIFY_MOMENT = 3; //通知类

    /**
     * Returns false on null. It copies the ids, time, content, counts, status, type, class,
     * forward id, privacy and the attach, sync and show flags. mCommentLists, mForwardMoment,
     * selflike, unReadMsg and mCommentMomentIds keep this object's values. The attachment list is
     * assigned by reference, so afterwards both objects share one list.
     */
    public boolean copyData(MonentBaseBean data) {
        if (data == null) {
            return false;
        }
        mId = data.mId;
        mMomentId = data.mMomentId;
        mCreatUserId = data.mCreatUserId;
        mPublishTime = data.mPublishTime;
        mMomentContent = data.mMomentContent;
        mMonentLikeNum = data.mMonentLikeNum;
        mMonentCommentNum = data.mMonentCommentNum;
        mStatus = data.mStatus;
        mType = data.mType;

        mClassId = data.mClassId;
        mForwarId = data.mForwarId;
        mFriendPrivacy = data.mFriendPrivacy;

        mIsHasAttach = data.mIsHasAttach;
        mIsSynClass = data.mIsSynClass;
        mIsShow = data.mIsShow;

        mMomentAttachList = data.mMomentAttachList;
        return true;
    }
}
