package com.lornenor.education.excellentlearning.entity;

/**
 * 验证消息：好友申请、入群申请/邀请等
 */
public class ContactVerificationBean {
    /**
     * This is a plain data holder. mIsSend and mUnRead are int flags, with 1 meaning true as
     * noted.
     */
    public int mId;// 本地ID
    public int mType;// 类型
    public String mFriendUserID;// 对方用户ID
    public String mFriendName;// 对方姓名
    public String mFace;// 对方头像
    public String mFaceName;// 头像文件名
    public String mGroupNo;// 群号
    public String mGroupName;// 群名
    public String mContent;// 验证信息
    public long mCreatTime;// 时间
    public int mStatus;// 处理状态
    public int mIsSend;// 1 我发出的，0 我收到的
    public int mUnRead;// 1 未读
}
