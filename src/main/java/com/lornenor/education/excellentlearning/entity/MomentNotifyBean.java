/*
 * Serializable record of one like or comment notice on a moment. It keeps copies of the moment's
 * text and picture so the notice can be shown on its own. copyData overwrites this instance field
 * by field from another instance.
 */
package com.lornenor.education.excellentlearning.entity;

import java.io.Serializable;

/***
 * 动态通知的bean
 */

public class MomentNotifyBean implements Serializable {
    public String mMomentID; //动态ID
    public String mCommentID; //点赞或评论的ID
    public String mCreatUserID; //创建用户ID
    public long mCreatTime; //创建时间，点赞或评论时间
    public long mPublishTime; //发布时间，动态发布的时间
    public int mIsRead; //是否已读
    public int mPromptType; //类型，1：点赞，2：评论
    public int mId; //本地数据库id

    public String mClassId; //发布班级

    //冗余字段
    public String mMomentContent; //动态内容
    public String mMomentPic; //动态封面图
    public String mComentContent; //评论内容

    public static final int LikePromptType = 1;
    public static final int CommentPromptType = 2;

    public int mDynIsDel; //动态是否删除

    public int mNotifyType;

    /**
     * Starts mCreatUserID as an empty string instead of null. All other fields keep Java defaults.
     */
    public MomentNotifyBean() {
        mCreatUserID = "";
    }

    /**
     * Returns false and changes nothing when data is null. Otherwise it copies each field except
     * mClassId and mNotifyType, which keep this object's values.
     */
    public boolean copyData(MomentNotifyBean data) {
        if (data == null) {
            return false;
        }
        mMomentID = data.mMomentID;
        mCommentID = data.mCommentID;
        mCreatUserID = data.mCreatUserID;
        mCreatTime = data.mCreatTime;
        mPublishTime = data.mPublishTime;
        mIsRead = data.mIsRead;
        mPromptType = data.mPromptType;
        mId = data.mId;
        mMomentContent = data.mMomentContent;
        mMomentPic = data.mMomentPic;
        mComentContent = data.mComentContent;
        mDynIsDel = data.mDynIsDel;
        return true;
    }
}
