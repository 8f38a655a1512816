/*
 * Mutable holder for one homework message: message id, homework id, subject name, content,
 * creator, state, like and comment flags, last time, a type and an extra string, each behind a
 * getter and setter. The constants give the int codes named for the state, like and comment
 * fields.
 */
package com.lornenor.education.excellentlearning.entity;

public class HomeworkMessageBean {
    private int mMessageId;
    private String mHomeWorkId;
    private String mHomeWorkSubName;
    private String mHomeWorkContent;
    private String mHomeWorkCreator;
    private int mHomeWorkState;
    private int mHomeWorkLikes;
    private int mHomeWorkComment;
    /**
     * A plain long, so it reads 0 until it is set, unlike the boxed Long used for the same kind of
     * value in MessageEvent.
     */
    private long mLastTime;
    private int mType;
    /**
     * Only stored and returned here; nothing in this class gives it a meaning.
     */
    private String universal;

    /**
     * The state codes are 0 for not yet checked, 1 for unfinished and 2 for finished.
     */
    public static final int STATE_UN_FINISH = 1;//未完成作业
    public static final int STATE_FINISH = 2;//已完成作业
    public static final int STATE_UN_CHECK = 0;//作业未批改
    /**
     * Like and comment flags use 1 for done and 0 for not done, so a new, unset bean already reads
     * as not liked and not commented.
     */
    public static final int LIKES_TRUE = 1;//已赞
    public static final int LIKES_FALSE = 0;//未赞
    public static final int COMMENT_TRUE = 1;//已评
    public static final int COMMENT_FALSE = 0;//未评

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        mMessageId = messageId;
    }

    public String getHomeWorkId() {
        return mHomeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        mHomeWorkId = homeWorkId;
    }

    public String getHomeWorkSubName() {
        return mHomeWorkSubName;
    }

    public void setHomeWorkSubName(String homeWorkSubName) {
        mHomeWorkSubName = homeWorkSubName;
    }

    public String getHomeWorkContent() {
        return mHomeWorkContent;
    }

    public void setHomeWorkContent(String homeWorkContent) {
        mHomeWorkContent = homeWorkContent;
    }

    public String getHomeWorkCreator() {
        return mHomeWorkCreator;
    }

    public void setHomeWorkCreator(String homeWorkCreator) {
        mHomeWorkCreator = homeWorkCreator;
    }

    public int getHomeWorkState() {
        return mHomeWorkState;
    }

    public void setHomeWorkState(int homeWorkState) {
        mHomeWorkState = homeWorkState;
    }

    public int getHomeWorkLikes() {
        return mHomeWorkLikes;
    }

    public void setHomeWorkLikes(int homeWorkLikes) {
        mHomeWorkLikes = homeWorkLikes;
    }

    public int getHomeWorkComment() {
        return mHomeWorkComment;
    }

    public void setHomeWorkComment(int homeWorkComment) {
        mHomeWorkComment = homeWorkComment;
    }

    public long getLastTime() {
        return mLastTime;
    }

    public void setLastTime(long lastTime) {
        mLastTime = lastTime;
    }

    public void setUniversal(String universal) {
        this.universal = universal;
    }

    public String getUniversal() {
        return universal;
    }
}
