/*
 * Holds one moment notification row for a list that can show several layouts. Plain get/set pairs
 * carry the notification fields, and getMultiViewsType hands viewType to the utility library's
 * adapter interface so it can pick a layout for each item. The only logic is in getmMomentContent,
 * which turns a null content into an empty string.
 */
package com.lornenor.education.excellentlearning.entity;

import com.mirenor.hqutilslibrary.common.adapter.lvdapter.MultiViewsInterface;

/***
 * 动态通知的bean
 */

public class MomentListBean implements MultiViewsInterface {
    private String mCreateUserId;
    private int mPromptType;
    private long mCommentTime;
    private String mMomentPic;
    private String mMomentContent;
    private String mFaceName;
    private String mCommentContent;
    private int mId;
    private String mMomentId;
    private String mCommentId;
    private int mNotifyType;
    private int mDynIsDel;

    private String mUserFace;//用户头像
    private String mUserName;

    /**
     * Returned by getMultiViewsType. It stays 0 until setMultiViewsType is called, so items use
     * layout 0 by default.
     */
    private int viewType = 0; //布局类型，默认为0

    public String getmUserFace() {
        return mUserFace;
    }

    public void setmUserFace(String mUserFace) {
        this.mUserFace = mUserFace;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public int getmPromptType() {
        return mPromptType;
    }

    public void setmPromptType(int mPromptType) {
        this.mPromptType = mPromptType;
    }

    public long getmCommentTime() {
        return mCommentTime;
    }

    public void setmCommentTime(long mCommentTime) {
        this.mCommentTime = mCommentTime;
    }

    public String getmMomentPic() {
        return mMomentPic;
    }

    public void setmMomentPic(String mMomentPic) {
        this.mMomentPic = mMomentPic;
    }

    /**
     * Writes "" back into the field when it is null. This call and every later one then return a
     * non-null string, even after setmMomentContent(null).
     */
    public String getmMomentContent() {
        if (mMomentContent == null) {
            mMomentContent = "";
        }
        return mMomentContent;
    }

    public void setmMomentContent(String mMomentContent) {
        this.mMomentContent = mMomentContent;
    }

    public String getmFaceName() {
        return mFaceName;
    }

    public void setmFaceName(String mFaceName) {
        this.mFaceName = mFaceName;
    }

    public String getmCommentContent() {
        return mCommentContent;
    }

    public void setmCommentContent(String mCommentContent) {
        this.mCommentContent = mCommentContent;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmMomentId() {
        return mMomentId;
    }

    public void setmMomentId(String mMomentId) {
        this.mMomentId = mMomentId;
    }

    public String getmCommentId() {
        return mCommentId;
    }

    public void setmCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    public int getmNotifyType() {
        return mNotifyType;
    }

    public void setmNotifyType(int mNotifyType) {
        this.mNotifyType = mNotifyType;
    }

    public int getmDynIsDel() {
        return mDynIsDel;
    }

    public void setmDynIsDel(int mDynIsDel) {
        this.mDynIsDel = mDynIsDel;
    }

    /**
     * The adapter interface reads the layout type here. The value is whatever setMultiViewsType
     * last stored, or 0.
     */
    @Override
    public int getMultiViewsType() {
        return viewType;
    }

    public void setMultiViewsType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * These two accessors have no m in their names, unlike the others, but they still read and
     * write mCreateUserId.
     */
    public String getCreateUserId() {
        return mCreateUserId;
    }

    public void setCreateUserId(String mCreateUserId) {
        this.mCreateUserId = mCreateUserId;
    }
}
