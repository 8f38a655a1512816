package com.lornenor.education.excellentlearning.manager.uihandlermsg;

/**
 * Notification type codes. Each value must stay unique within this class, because a type is
 * matched by value alone. Codes 6, 16, 27 and 39 are unused here, and 101, 100, 201 to 204 and 301
 * fall outside the dense 1 to 66 run.
 */
public class NotificationConstants {
    public static final int APPLICATIN_FOR_ENTRY = 1;// 申请入班
    public static final int QUIT_CLASS = 3;// 退出班级
    public static final int DELETE_CLASS_MEMBER = 7;// 移除班级成员
    /**
     * Class transfer sends one code per audience: 40 for the old head teacher, 41 for the new one
     * and 42 for ordinary members. The FAIL variants 48, 49 and 50 and the DEL variants 52, 53 and
     * 54 keep that same old, new, member order.
     */
    public static final int TRANS_CLASS_MEMBER = 42;//转让班级给新班主任  通知普通班级成员
    public static final int TRANS_CLASS_NEW_MASTER = 41;// 转让班级给新班主任  通知新班主任
    public static final int TRANS_CLASS_OLD_MASTER = 40;// 转让班级 通知旧班主任
    public static final int AGREE_TO_CLASS = 2;// 同意入班
    public static final int CREAT_CLASS_SUCCESS = 38;// 创建班级成功
    public static final int DISBAND_CLASS = 43;//解散班级
    public static final int MODIFY_GRADE = 22;// 改变班级年级通知
    public static final int CLASS_MOMENT = 26;// 班务通知
    public static final int DYNAMIC= 23;//动态通知
    public static  final int CLASS_MOMENT_COMMENT =  30;//班务评论
    public static final int DYNAMIC_COMMENT = 29; //动态评论
    public static final int MODIFY_GROUP = 24; //修改群组信息
    public static  final  int DEL_DYNAMIC_COMMENT = 31;//动态评论被删除
    public  static  final  int DEL_CLASSMOMENT_COMMENT = 32;//班务评论被删除
    public static final  int DYNAMIC_LIKE = 33; //动态点赞
    public static final int DYNAMIC_CACLE_LIKE = 34; //动态取消点赞
    public static final int CLASS_MOMENT_LIKE = 35; //班务点赞
    public static final int CLASS_MOMENT_CACLE_LIKE = 36;//班务取消点赞
    public static final int CHANGE_CLASS_TO_CHECK = 44;// 班级状态改变的提示  审核状态
    public static final int CHECK_USER_STATUS = 45;// 提示用户的账号的审核状态
    public static final int CHECK_USER_STATUS_FAIL = 51;// 提示用户审核失败
    public static final int CREAT_CLASS_SUCCESS_FAIL = 46;// 创建班级失败
    public static final int DISBAND_CLASS_FAIL = 47;// 解散班级失败
    /**
     * The three FAIL codes mirror TRANS_CLASS_OLD_MASTER, TRANS_CLASS_NEW_MASTER and
     * TRANS_CLASS_MEMBER in the same order, each offset by 8 (40→48, 41→49, 42→50).
     */
    public static final int TRANS_CLASS_OLD_MASTER_FAIL = 48;// 班级转让给新班主任时  旧班主任通知 班级状态改变  班级审核通过 审核失败
    public static final int TRANS_CLASS_NEW_MASTER_FAIL = 49;// 班级转让给新班主任时  新班主任通知 班级状态改变  班级审核通过 审核失败
    public static final int TRANS_CLASS_MEMBER_FAIL = 50;// 班级转让给新班主任时  普通成员通知   班级状态改变  班级审核通过 审核失败
    public static final int TRANS_CLASS_DEL_OLD_MASTER = 52;// 班级转让给新班主任时  旧班主任通知
    public static final int TRANS_CLASS_DEL_NEW_MASTER = 53;// 班级转让给新班主任时  新班主任通知
    public static final int TRANS_CLASS_DEL_MEMBER = 54;// 班级转让给新班主任时  普通成员通知
    public static final int TRANS_CLASS_TO_NEW_MASTER = 55;// 转让班级给新班主任
    public static final int NOT_LET_SEE_DYN = 56;// 班级动态设置后的通知
    public static final int UPDATE_ISAPPUSER = 57;// 更新isnoteappuser的通知
    public static final int GET_BASEDATA = 58;// 获取基础数据
    public static final int UPDATE_SYLLABUS = 59; // 更新新课表信息
    public static final int GET_ADVERT = 60; // 获取广告
    public static final int RUSH_HOMEWORK = 61; // 抢作业
    /**
     * GROUP_ON (37) and INVITED_DIRECT_AGREE (19) sit outside the numeric order, so check the
     * whole class for a clash before picking a new code.
     */
    public static final int GROUP_ON = 37; // 入群
    public static final int INVITED_DIRECT_AGREE = 19; // 直接邀请入群
    /**
     * 群聊模块
     */
    public static final int APPLICATION_JOIN_GROUPCHAT = 4; // 申请入群
    public static final int INVITER_JOIN_GROUPCHAT = 5; // 邀请入群
    public static final int AGREE_JOIN_GROUPCHAT = 8;// 同意入群
    public static final int DELETE_GROUP_MEMBER = 9; //移除群成员
    public static final int TRANSFER_GROUP = 10; //转让群
    public static final int QUIT_GROUP = 11;//退出群组
    public static final int DISSOLUTION_GROUP = 12;//解散群组
    /**
     * 申请 邀请加好友
     */
    public static final int APPLICATION_ADD_FRIEND = 13;//申请加好友
    public static final int AGREE_ADD_FRIEND = 14;//同意加好友
    public static final int DELETE_FRIEND = 15; //删除好友
    public static final int CREAT_CLASS_WORK = 17;//发布作业
    public static final int CREAT_CLASS_NOTICE = 18; //布置公告
    /**
     * 邀请同意加好友 邀请入群
     */
    public static final int INVITED_AGREE =20;//邀请之后同意加入
    public static final int APPLYGROUP_DIRECT_AGREE = 21;//申请入群直接同意
    //融媒体信息
    public static final int RICH_MIDIA_MESSAGE = 101;
    public static final int TRANSEGROUP_AGREE = 25; //转移教师

    // 圈子评论通知
    public static final int ALBUM_COMMENT_ADD = 62;//圈子评论

    // 圈子删除时通知
    public static final int ALBUM_COMMENT_DEL = 63;//删除圈子评论

    // 移动考勤模块 考勤消息通知
    public static final int ATTENDANCE_MESSAGE_NOTIFY = 301;

    // 圈子评论点攒
    public static final int ALBUM_COMMENT_LIKE = 64;
    // 圈子评论取消点攒
    public static final int ALBUM_COMMENT_UNLIKE = 65;
    // 圈子动态通知
    public static final int UPDATE_USERSP = 66;
    //审核画板
    public static final int USER_ADD_BOARD = 201;
    //退出画板
    public static final int USER_QUIT_BOARD = 202;
    //删除画板
    public static final int DISBAND_BOARD = 203;
    //更改画板权限
    public static final int CHANGE_AUTH_FOR_BOARD = 204;

    /**
     * 系统消息
     */
    public static final int SYSTEM_MESSAGE = 100;

}
