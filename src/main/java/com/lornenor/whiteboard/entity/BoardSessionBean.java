/*
 * Holds a chat session's fields as plain public values for the board screens, with no behaviour of
 * its own.
 */
package com.lornenor.whiteboard.entity;

/**
 * 画板聊天的会话, the board's view of the app's chat session.
 */
public class BoardSessionBean {
    /**
     * The session and creator ids start as empty strings rather than null, and the four boxed time
     * fields start at 0L, so an unfilled session still has values for them.
     */
    public String mSessionID = "";
    public String mSessionName;
    public String mCreatUserID = "";
    public String mRemarkName;
    public String mBgImageName;
    public int mSessionType;
    public int mUnReadTotal;
    public Long mCreatTime = 0L;
    public Long mLastInfoSyncTime = 0L;
    public Long mLastMemberSyncTime = 0L;
    public Long mSetTopTime = 0L;
    public int mIsRemind;
    public int mIsEnableInvit;
    public int mIsTop;
    public int mIsDelSession;
    public String mCreatUserName;
    public String mGroupId;
    public String mLastMsgId;
    public int mIsClassSession;
    public String mGroupFace;
    public String mGroupFaceUrl;
    public String mGroupFaceName;
    public String mGroupCodePath;
}
