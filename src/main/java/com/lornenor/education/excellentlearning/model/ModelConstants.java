/*
 * Gathers int base codes for the model layer's modules, from login and registration through
 * classes, albums, groups, homework, news and orders. Apart from the album base, which repeats the
 * literal 100000, every code is derived from a private base of 100000 plus a multiple of 100. The
 * public values run from 100000 to 109000 in steps of 100 and none repeats. They sit above the
 * 50000-based UI codes and the notification type values, whose largest is 301, so the three sets
 * never overlap. Offsets of 0 to 99 added to a base stay inside its own block. Blocks are declared
 * out of numeric order, so a new base must be checked against the whole list; 104100 and 104400
 * are the only free slots in that span.
 */
package com.lornenor.education.excellentlearning.model;

/**
 * Final with a private constructor, so the class can neither be subclassed nor instantiated and
 * only serves its static constants.
 */
public final class ModelConstants {
    /**
     * Private so no instance can be created; every member is static.
     */
    private ModelConstants() {
    }

    /**
     * Shared floor for almost every code below. Changing it shifts all derived blocks at once, but
     * MsgWhatAlbumListBase holds its own literal 100000 and would not move with it, nor would the
     * photo block built on that.
     */
    private static final int MSG_WHAT_BASE = 100000;

    /**
     * 班级成长相册
     */
    public static final int MsgWhatAlbumListBase = 100000;
    /**
     * Photo list codes start 100 above the album base, at 100100, so this block is tied to the
     * album constant rather than to MSG_WHAT_BASE.
     */
    public static final int MsgWhatPhotoListBase = MsgWhatAlbumListBase + 100;
    /**
     * 获取地址信息
     */
    public static final int MSG_WHAT_PROVINCIAL_CITY_BASE = MSG_WHAT_BASE + 300;
    /**
     * 获取科目本地
     */
    public static final int MSG_WHAT_SUBJECT_DATA_BASE = MSG_WHAT_BASE + 200;
    /**
     * 获取用户科目
     */
    public static final int MSG_WHAT_SUBJECT_LIST_BASE = MSG_WHAT_BASE + 6600;

    /**
     * 用户注册模块*
     */
    public static final int MSG_WHAT_REGISTER_BASE = MSG_WHAT_BASE + 500;
    /**
     * 登录模块
     */
    public static final int MSG_WHAT_LOGIN_BASE = MSG_WHAT_BASE + 400;
    /**
     * 找回密码
     */
    public static final int MSG_WHAT_RETRIVEPWD_BASE = MSG_WHAT_BASE + 600;
    /**
     * 获取验证码
     */
    public static final int MSG_WHAT_GETVERIFATION_BASE = MSG_WHAT_BASE + 700;
    /**
     * 完善用户信息
     */
    public static final int MSG_WHAT_PERFECTUSERINFO_BASE = MSG_WHAT_BASE + 800;
    /**
     * 选择学校
     */
    public static final int MSG_WHAT_SELECTSCHOOL_BASE = MSG_WHAT_BASE + 900;
    /**
     * 提交加入学校
     */
    public static final int MSG_WHAT_SUBMITSCHOOL_BASE = MSG_WHAT_BASE + 1000;
    /**
     * 选择城市
     */
    public static final int MSG_WHAT_CHOOSECITY_BASE = MSG_WHAT_BASE + 1100;
    /**
     * 动态评论相关
     */
    public static final int MSG_WHAT_SENDCOMMEANT_BASE = MSG_WHAT_BASE + 1200;
    /**
     * Delete-comment block at 101300, directly after the send-comment block at 101200.
     */
    public static final int MSG_WHAT_DELCOMMENT_BASE = MSG_WHAT_BASE + 1300;
    /**
     * Delete-moment block at 101400. The next two slots, 101500 and 101600, belong to forward-user
     * and moment detail, which are declared in the opposite order.
     */
    public static final int MSG_WHAT_DELMOMENT_BASE = MSG_WHAT_BASE + 1400;
    //获取班级动态详情
    public static final int MSG_WHAT_GETMOMENTDETAIL_BASE = MSG_WHAT_BASE + 1600;
    /**
     * 转发用户列表
     */
    public static final int MSG_WHAT_GETFORWARDUSER_BASE = MSG_WHAT_BASE + 1500;
    /**
     * Moment list block at 101900. Class list (101800) and class member (101700) follow in the
     * source, so source order does not match value order.
     */
    public static final int MSG_WHAT_GETMOMENT_LIST_BASE = MSG_WHAT_BASE + 1900;
    /**
     * 获取班级列表
     */
    public static final int MSG_WHAT_GET_CLASS_BASE = MSG_WHAT_BASE + 1800;
    /**
     * 班级成员
     */
    public static final int MSG_WHAT_CLASS_MEMBER_BASE = MSG_WHAT_BASE + 1700;
    /**
     * 上传班级背景头像
     */
    public static final int MSG_WHAT_UPLOADCLASSHEADFACE_BASE = MSG_WHAT_BASE + 2000;
    /**
     * 修改班级相册
     */
    public static final int MSG_WHAT_REDACT_ALBUM_BASE = MSG_WHAT_BASE + 2200;
    /**
     * 新建班级相册
     */
    public static final int MSG_WHAT_CREATE_ALBUM_BASE = MSG_WHAT_BASE + 2300;
    /**
     * 修改班级照片
     */
    public static final int MSG_WHAT_REDACT_PHOTO_BASE = MSG_WHAT_BASE + 2400;
    /**
     * 评论和链接
     */
    public static final int MSG_WHAT_COMMENT_LINK_BASE = MSG_WHAT_BASE + 2500;
    /**
     * 获取作业通知列表
     */
    public static final int MSG_WHAT_HOEMWORK_NOTICE_LIST_BASE = MSG_WHAT_BASE + 2600;
    /**
     * 获取预习相关信息
     */
    public static final int MSG_WHAT_PRE_ASSISTANT_BASE = MSG_WHAT_BASE + 2700;
    /**
     * Preview list block at 102800, right after the preview assistant block at 102700.
     */
    public static final int MSG_WHAT_PRE_LIST_BASE = MSG_WHAT_BASE + 2800;
    /**
     * Preview resource block at 102900. The next slot, 103000, goes to the class QR code block.
     */
    public static final int MSG_WHAT_PRE_RESOURCE_BASE = MSG_WHAT_BASE + 2900;
    /**
     * 获取群动态通知信息
     */
    public static final int MSG_WHAT_GET_MOMENT_NOTIFY_BASE = MSG_WHAT_BASE + 3200;
    /**
     * 获取班级二维码
     */
    public static final int MSG_WHAT_GET_QRCODE_BASE = MSG_WHAT_BASE + 3000;
    /**
     * 教师款项
     */
    public static final int MSG_WHAT_VALIDATE_BASE = MSG_WHAT_BASE + 3100;
    /**
     * 转让班级
     */
    public static final int MSG_WHAT_TRANSFER_TEACHER_BASE = MSG_WHAT_BASE + 3300;
    /**
     * 创建群组
     */
    public static final int MSG_WHAT_CREAT_GROUP_BASE = MSG_WHAT_BASE + 5800;
    /**
     * 根据ID搜索群组
     */
    public static final int MSG_WHAT_SEARCH_GROUP_BY_ID = MSG_WHAT_BASE + 5900;
    /**
     * 获取群组成员
     */
    public static final int MSG_WHAT_GETGROUP_MEMBER_BASE = MSG_WHAT_BASE + 3500;
    /**
     * 创建班级
     */
    public static final int MSG_WHAT_CREATE_CLASS_BASE = MSG_WHAT_BASE + 3400;
    /**
     * 获取好友信息
     */
    public static final int MSG_WHAT_GETFRIEND_MEMBER_BASE = MSG_WHAT_BASE + 3700;
    /**
     * 会话管理相关
     */
    public static final int MSG_WHAT_CONVERSATION_MANAGE_BASE = MSG_WHAT_BASE + 3900;
    /**
     * 获得老师个人信息
     */
    public static final int MSG_WHAT_MINE_FILE_BASE = MSG_WHAT_BASE + 3600;
    /**
     * 获取我的排名
     */
    public static final int MSG_WHAT_MINE_RANK_BASE = MSG_WHAT_BASE + 3800;
    /**
     * 安全中心提交信息
     */
    public static final int MSG_WHAT_SECURITY_CENTER_SUBMIT_BASE = MSG_WHAT_BASE + 5000;
    /**
     * 获取班级管理列表
     */
    public static final int MSG_WHAT_CLASS_MANAGER_BASE = MSG_WHAT_BASE + 4900;
    /**
     * 设置相关
     */
    public static final int MSG_WHAT_SETTING_BASE = MSG_WHAT_BASE + 4800;
    /**
     * 获取班级信息
     */
    public static final int MSG_WHAT_GET_CLASSINFO_BASE = MSG_WHAT_BASE + 4500;
    /**
     * 选择班级
     */
    public static final int MSG_WHAT_SELECT_CLASS_BASE = MSG_WHAT_BASE + 4700;
    /**
     * 上传班级背景头像
     */
    public static final int MSG_WHAT_UPLOAD_BG_HEAD_BASE = MSG_WHAT_BASE + 4600;
    /**
     * 获取家长地址列表
     */
    public static final int MSG_WHAT_GET_PARENT_ADDRESS_LIST_BASE = MSG_WHAT_BASE + 4000;
    /**
     * 获取成就相关
     */
    public static final int MSG_WHAT_ACHIEVEMENT_BASE = MSG_WHAT_BASE + 8400;
    /**
     * 获取公告信息
     */
    public static final int MSG_WHAT_GET_ANNOUNMENT_LOCAL_BASE = MSG_WHAT_BASE + 4200;
    /**
     * Server announcement codes take 104300, one block above the local announcement base at
     * 104200, so results from the two sources fall into separate ranges.
     */
    public static final int MSG_WHAT_GET_ANNOUNMENT_SERVER_BASE = MSG_WHAT_BASE + 4300;
    /**
     * 获取消息记录页面的考勤的数目
     */
    public static final int MSG_WHAT_ATTENDANCE_BASE = MSG_WHAT_BASE + 8100;
    /**
     * 老师操作班级画板
     */
    public static final int MSG_WHAT_OPERATE_CLASS_BOARD_BASE = MSG_WHAT_BASE + 8000;
    /**
     * 更多应用
     */
    public static final int MSG_WHAT_MORE_APPLICATION = MSG_WHAT_BASE + 8300;
    /**
     * 获取校内新闻模块
     */
    public static final int MSG_WHAT_SCHOOLNEWS_BASE = MSG_WHAT_BASE + 8500;
    /**
     * 作业图片
     */
    public static final int MSG_WHAT_HOMEWORK_PIC_BASE = MSG_WHAT_BASE + 8800;
    /**
     * 班级基本信息
     */
    public static final int MSG_WHAT_CLASS_BASIC_BASE = MSG_WHAT_BASE + 8200;
    /**
     * 用户空间首页
     */
    public static final int MSG_WHAT_USER_SPACE_INDEX_BASE = MSG_WHAT_BASE + 6400;
    /**
     * 上传课程表
     */
    public static final int MSG_WHAT_UPLOAD_SYLLABUS_BASE = MSG_WHAT_BASE + 6300;
    /**
     * 冠名班级
     */
    public static final int MSG_WHAT_CAED_POWER_BASE = MSG_WHAT_BASE + 6200;
    /**
     * 上传文件
     */
    public static final int MSG_WHAT_UPLOAD_FILE_CLASS = MSG_WHAT_BASE + 6100;
    /**
     * 获取应用信息
     */
    public static final int MSG_WHAT_GET_APPINFO_BASE = MSG_WHAT_BASE + 6700;
    /**
     * 获取任务信息
     */
    public static final int MSG_WHAT_GET_TASKINFO_BASE = MSG_WHAT_BASE + 6800;
    /**
     * 班级公告
     */
    public static final int MSG_WHAT_RELEASE_ANNOUNCEMENT_BASE = MSG_WHAT_BASE + 6500;
    /**
     * 班级文件
     */
    public static final int MSG_WHAT_CLASS_FILE_BASE = MSG_WHAT_BASE + 5300;
    /**
     * 上传用户背景
     */
    public static final int MSG_WHAT_UPLOADUSEBG_BASE = MSG_WHAT_BASE + 2100;
    //获取安智校作业状态
    public static final int MSG_GET_HOMEWORK_STATUS_BASE = MSG_WHAT_BASE + 6900;
    //获取相册详情
    public static final int MSG_WHAT_GET_PHOTODETAIL_BASE = MSG_WHAT_BASE + 7200;
    // 申请加入班级  或者 申请加入班圈
    public static final int MSG_WHAT_CLASS_APPLY_BASE = MSG_WHAT_BASE + 7400;

    /**
     * Add-class-group block at 107000, directly below the create class group block at 107100
     * declared further down.
     */
    public static final int MSG_GET_ADD_CLASSGROUP_BASE = MSG_WHAT_BASE + 7000;
    /**
     * User info update block at 107500, between class apply (107400) and shortcut login (107600).
     */
    public static final int MSG_UPDATE_USERINFO_BASE = MSG_WHAT_BASE + 7500;
    //按账号搜索用户列表
    public final static int MSG_WHAT_SEARCH_USRELIST_BY_ACCOUNT = MSG_WHAT_BASE + 6000;
    //获取扫一扫二维码
    public final static int MSG_WHAT_SCAN_QRCODE_BASE = MSG_WHAT_BASE + 7300;
    //创建班群
    public final static int MSG_WHAT_CREAT_CLASSGROUP_BASE = MSG_WHAT_BASE + 7100;
    //获取首页头条新闻
    public static final int MSG_WHAT_GET_INDEX_NEWS = MSG_WHAT_BASE + 8700;
    // 搜索学校新闻公告
    public static final int MSG_WHAT_SEARCH_NEWS = MSG_WHAT_BASE + 8600;
    /**
     * Sign-in block at 107900, one step above the class time update block (107800). The "final
     * static" order has the same meaning as "static final".
     */
    public final static int MSG_WHAT_USER_SIGN_BASE = MSG_WHAT_BASE + 7900;  //签到

    /**
     * Group member deletion block at 105400, between class file (105300) and get user info
     * (105500).
     */
    public static final int MSG_WHAT_DELETE_GROUP_MEMBER_BASE = MSG_WHAT_BASE + 5400;
    /**
     * 更新课表信息
     */
    public final static int MSG_WHAT_UPDATE_CLASS_TIME_BASE = MSG_WHAT_BASE + 7800;

    /**
     * Shortcut login block at 107600. The cancel block follows at 107700, so the login and cancel
     * codes occupy adjacent ranges.
     */
    public final static int MSG_WHAT_SHORTCUT_LOGIN_BASE = MSG_WHAT_BASE + 7600;
    // 取消快捷登录
    public static final int MSG_WHAT_UN_SHORTCUT_LOGIN_BASE = MSG_WHAT_BASE + 7700;
    /**
     * 获取用户信息(老师个人界面简单信息)
     */
    public static final int MSG_WHAT_GET_USER_INFO_BASE = MSG_WHAT_BASE + 5500;
    /**
     * 修改用户信息(老师，家长，学生相同)
     */
    public static final int MSG_WHAT_MODIFY_USER_INFO_BASE = MSG_WHAT_BASE + 5600;
    /**
     * 修改其它人设置，
     */
    public final static int MSG_WHAT_MODIFY_OTHER_USER_INFO_BASE = MSG_WHAT_BASE + 5700;
    /**
     * 加入群聊
     */
    public static final int MSG_WHAT_MAKE_GROUP_MEMBER_BASE = MSG_WHAT_BASE + 5200;
    /**
     * 邀请好友秒换流量
     */
    public static final int MSG_WHAT_INVIT_FRIEND_BASE = MSG_WHAT_BASE + 5100;
    // 获取当前订单列表
    public static final int MSG_WHAT_GET_ORDER_LIST = MSG_WHAT_BASE + 8900;
    // 获取登录令牌
    public static final int MSG_WHAT_GET_LOGIN_TOKEN = MSG_WHAT_BASE + 9000;
}
