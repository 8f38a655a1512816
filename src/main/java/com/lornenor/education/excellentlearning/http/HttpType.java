/*
 * Gives each HTTP request type in the app its own int code, drawn from one shared counter. Every
 * constant is filled by calling getAndIncrement on that counter while the class initializes. Java
 * runs static initializers in source order, so the codes run 0, 1, 2… from the first constant down
 * to the last. The number a constant gets depends only on how many constants sit above it, so
 * adding, removing or moving one changes the codes of every constant below it. No code here maps a
 * code back to a name, or a name to a URL.
 */
package com.lornenor.education.excellentlearning.http;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only static state: one counter plus a block of int codes, grouped by feature with Chinese
 * labels. Blank lines and comments between the groups use up no numbers, so the codes have no gaps
 * across group boundaries.
 */
public class HttpType {
    /**
     * Starts at 0, so the first code handed out is 0. Once the class has initialized, the counter
     * holds one past the last code, 225 for the 225 constants here. The field is public and not
     * final, but a later change to it does not change any constant, since each was already
     * assigned during initialization. The initializers are not constant expressions, so these
     * codes cannot be used as switch case labels. Callers must compare them with == or if/else
     * chains, and the values are read at run time, not copied into other classes at compile time.
     */
    public static AtomicInteger base = new AtomicInteger(0);
    /*登陆注册*/
    public static final int MODIFY_PWD = base.getAndIncrement();
    /**
     * MODIFY_PWD sits just above and takes 0, so this one gets 1. REGISTER then gets 2,
     * CLEAN_REGISTER 3 and LOGIN 4, each one above its neighbour in source order.
     */
    public static final int CHECK_REGISTER_TYPE = base.getAndIncrement();
    public static final int REGISTER = base.getAndIncrement();
    public static final int CLEAN_REGISTER = base.getAndIncrement();
    public static final int LOGIN = base.getAndIncrement();
    public static final int GET_CODE = base.getAndIncrement();
    public static final int RER_PWD_BY_PHONE = base.getAndIncrement();
    public static final int SUBMIT_SCHOOL = base.getAndIncrement();
    public static final int BIND_PHONE = base.getAndIncrement();//绑定手机号码
    /**
     * Takes 9 and is the last code in the login and register group. The comment line after it uses
     * no number, so SEARCH_USER_LIST_BY_ACCOUNT starts the next group at 10.
     */
    public static final int PERFECT_INFO = base.getAndIncrement();//完善信息
    /*项目用的到的*/
    public static final int SEARCH_USER_LIST_BY_ACCOUNT = base.getAndIncrement();
    public static final int SEARCH_BY_ID_FROM_SERVER = base.getAndIncrement();
    public static final int SEARCH_BY_CONDITION = base.getAndIncrement();
    public static final int SEARCH_GROUP_BY_ID = base.getAndIncrement();
    /**
     * ADD_GROUP gets 14 and CREATE_GROUP below it gets 15. Each call returns the counter's current
     * value, then adds one, so no two constants can share a code.
     */
    public static final int ADD_GROUP = base.getAndIncrement();
    public static final int CREATE_GROUP = base.getAndIncrement();
    public static final int INVITATION_FRIEND = base.getAndIncrement();
    public static final int GET_FRIEND_LIST = base.getAndIncrement();
    public static final int UPDATE_FRIEND = base.getAndIncrement();
    public static final int GET_USER_INFO = base.getAndIncrement();
    public static final int GET_CARD = base.getAndIncrement();
    public static final int GET_CLASS_LIST = base.getAndIncrement();
    public static final int GET_CLASS_MEMBER = base.getAndIncrement();
    public static final int GET_MY_GROUP = base.getAndIncrement();
    public static final int UPLOAD_GROUP_PHOTO = base.getAndIncrement();
    public static final int GET_GROUP_MEMBER = base.getAndIncrement();
    public static final int ADD_FRIEND = base.getAndIncrement();
    public static final int UPLOAD_HEAD_IMG = base.getAndIncrement();//上传头像
    public static final int UPLOAD_HEAD_IMG_BG = base.getAndIncrement();//改变头像背景通用接口
    public static final int DELETE_FRIEND = base.getAndIncrement();
    public static final int ACCEPT_FRIEND = base.getAndIncrement();//接受好友申请
    public static final int DELETE_GROUP = base.getAndIncrement();//退出群
    public static final int INVITE_AGREE_GROUP = base.getAndIncrement();//同意群邀请
    public static final int INVITE_AUTHORITY_GROUP = base.getAndIncrement();//群设置权限修改
    public static final int MODIFY_GROUP = base.getAndIncrement();//群消息修改
    public static final int TIRED_GROUP = base.getAndIncrement();//解散讨论组
    public static final int MAKE_GROUP = base.getAndIncrement();//创做群
    public static final int MAKE_AGREE_GROUP = base.getAndIncrement();//加群接口
    public static final int GET_SCHOOL = base.getAndIncrement();//获取所在学校
    /**
     * CREATE_CLASS gets 39, while CREATE_NEW_AM_CLASS further down gets 54, even though their
     * comments describe the same action. Since the codes differ, code that checks for one of them
     * will not match a request tagged with the other.
     */
    public static final int CREATE_CLASS = base.getAndIncrement();//创建班級
    public static final int SEARCH_CLASS = base.getAndIncrement();//搜索班级
    public static final int ADD_CLASS = base.getAndIncrement();//申请加入班级
    public static final int CANCEL_ADD_CLASS_APPLY = base.getAndIncrement();//取消加入班级
    public static final int REAPPLY_ADD_CLASS = base.getAndIncrement();//重新申请加入班级
    public static final int CREATE_HOMEWORK_NOTICE = base.getAndIncrement();//创建听课APP作业通知
    public static final int GET_BASE_DATA_LIST = base.getAndIncrement();//获取初次进入的基础数据
    public static final int GET_ALL_HOMEWORK_NOTICE_LIST = base.getAndIncrement();//获取指定作业列表信息
    public static final int GET_SUBJECT_LIST = base.getAndIncrement();//获取学科列表
    public static final int CREATE_SUBJECT = base.getAndIncrement();//创建学科
    public static final int UPLOAD_HOMEWORK_NOTICE_FILES = base.getAndIncrement();//上传作业文件
    public static final int GET_NOTICE_INFO = base.getAndIncrement();//获取通知详情
    public static final int DEL_HOMEWORK_NOTICE = base.getAndIncrement();//删除作业通知
    public static final int GET_ALL_AM_CLASS = base.getAndIncrement();//获取班级列表
    public static final int GET_CLASS_TOP_NOTICE = base.getAndIncrement();//班级动态
    public static final int CREATE_NEW_AM_CLASS = base.getAndIncrement();//创建班级
    public static final int GET_ALL_FILES_CLASS = base.getAndIncrement();//获取班级文件列表
    public static final int DEL_FILE_CLASS = base.getAndIncrement();//删除班级文件
    /**
     * TRANSFER_TO_OTHER_CLASS and the search variant on the next line get the neighbouring codes
     * 57 and 58. Code that handles the transfer flow has to tell these two apart by exact value.
     */
    public static final int TRANSFER_TO_OTHER_CLASS = base.getAndIncrement();//转让班级给成员通用接口
    public static final int TRANSFER_TO_OTHER_SEARCH_CLASS = base.getAndIncrement();//转让班级给成员通用接口--搜索更新列表
    public static final int DISBAND_CLASS = base.getAndIncrement();//解散班级
    public static final int ADD_CLASS_GROUP = base.getAndIncrement();//加入班级圈
    public static final int QUIT_CLASS_GROUP = base.getAndIncrement();//退群
    public static final int CREATE_CLASS_GROUP = base.getAndIncrement();//创建班级圈
    public static final int GET_PARENT_INFO_CLASS = base.getAndIncrement();//获取家长基本信息
    public static final int DEL_MEMBER_CLASS = base.getAndIncrement();//删除成员
    public static final int MODIFY_CLASS_NICKNAME = base.getAndIncrement();//班级内昵称修改
    public static final int UPLOAD_FILE_CLASS = base.getAndIncrement();//上传文件
    public static final int GET_PROVINCIAL_CITY_DATA = base.getAndIncrement();//获取地区列表
    public static final int OPINION = base.getAndIncrement();//意见反馈
    public static final int UPDATES = base.getAndIncrement();//检测更新
    public static final int SET_SECURITY = base.getAndIncrement();//设置安全问题
    public static final int GET_SET_SECURITY = base.getAndIncrement();//获取设置安全问题
    public static final int SEND_MOMENT = base.getAndIncrement();//发布班级圈动态
    public static final int UPLOAD_ATTACH_MOMENT = base.getAndIncrement();//上传班级圈附件
    public static final int DEL_MOMENT = base.getAndIncrement();//删除班级圈
    public static final int SEND_COMMENT_OF_MOMENT = base.getAndIncrement();//发布班级圈评论
    public static final int DEL_COMMENT_OF_MOMENT = base.getAndIncrement();//删除班级圈评论
    public static final int SET_LIKE_OF_MOMENT = base.getAndIncrement();//更新班级圈点赞状态
    public static final int GET_MOMENT_LIST = base.getAndIncrement();//获取班级圈列表
    public static final int GET_MOMENT_DETAIL = base.getAndIncrement();//获取班级圈详情
    public static final int GET_USER_MOMENT_LIST = base.getAndIncrement();//获取用户信息和班级圈列表
    public static final int GET_FORWARD_USER_INFO = base.getAndIncrement();//获取点赞和评论用户信息
    public static final int UPLOAD_LOG = base.getAndIncrement();//上传日志
    public static final int GET_PUBLIC_KEY = base.getAndIncrement();//获取公钥
    public static final int SCAN_QRCODE = base.getAndIncrement();//扫描二维码
    public static final int CONFIRM_LOGIN = base.getAndIncrement();//确认登录
    public static final int CANCEL_LOGIN = base.getAndIncrement();//取消登录
    public static final int GET_HOT_APP_LIST = base.getAndIncrement();//获取应用中心热门应用列表
    /**
     * Codes keep following the line order here: GET_MY_APP_LIST is 88, GET_APP_INFO 89,
     * GET_APP_ADD 90 and GET_APP_DELETE 91.
     */
    public static final int GET_MY_APP_LIST = base.getAndIncrement();//获取应用市场应用列表
    public static final int GET_APP_INFO = base.getAndIncrement();//获取应用详细信息
    public static final int GET_APP_ADD = base.getAndIncrement();//添加应用
    public static final int GET_APP_DELETE = base.getAndIncrement();//删除应用
    public static final int UPLOAD_SYLLABUS_IMG = base.getAndIncrement();//课程表导入（上传图片）
    public static final int GET_QRCODE = base.getAndIncrement();//获取二维码
    public static final int CHECK_FINISH_HOMEWORK = base.getAndIncrement();//获取作业完成情况
    public static final int RUSH_HOMEWORK = base.getAndIncrement();//催交作业
    public static final int GET_HOMEWORK_STATUS = base.getAndIncrement();//学生查看作业状态接口
    public static final int GET_LESSON_SUBJECT = base.getAndIncrement();//获取在线课程学科列表
    public static final int GET_LESSON_CHAPTER = base.getAndIncrement();//获取在线课程课程列表
    public static final int GET_LESSON_RESOURCE = base.getAndIncrement();//获取在线课程资源列表
    public static final int UPDATE_CLASS_TIME_URL = base.getAndIncrement();
    public static final int GET_SCORE = base.getAndIncrement();
    public static final int GET_RANK_INFO = base.getAndIncrement();
    public static final int CHANGE_RANK_TITLE = base.getAndIncrement();
    public static final int UPLOAD_CLASS_IMG_URL = base.getAndIncrement();
    public static final int GET_PHOTO_COMMENT_LIST = base.getAndIncrement();
    public static final int SEND_PHOTO_COMMENT = base.getAndIncrement();
    public static final int GET_CLASS_INDEX = base.getAndIncrement();
    public static final int SET_PHOTO_LIKE = base.getAndIncrement();
    public static final int DELETE_PHOTO_COMMENT = base.getAndIncrement();
    public static final int CREATOR_ALBUM = base.getAndIncrement();//创建相册
    public static final int ALBUM_LIST = base.getAndIncrement();//获取相册列表
    /**
     * PHOTO_LIST gets 112 and GET_PHOTO_LIST_BY_PHOTO_ID two lines down gets 114. Their comments
     * read alike, but their codes are different.
     */
    public static final int PHOTO_LIST = base.getAndIncrement();//获取照片列表
    public static final int DELETE_ALBUM = base.getAndIncrement();//删除相册
    public static final int GET_PHOTO_LIST_BY_PHOTO_ID = base.getAndIncrement();//获取照片列表
    public static final int MOVE_PHOTO = base.getAndIncrement();//移动照片
    public static final int REDACT_ALBUM = base.getAndIncrement();//修改相册
    public static final int PHOTO_SCORE = base.getAndIncrement();//照片评分
    public static final int REDACT_PHOTO = base.getAndIncrement();//修改照片
    public static final int UPLOAD_PERSON_BACKGROUND_HEAD_IMAGE = base.getAndIncrement();
    public static final int DEL_ANNOUNCEMENT = base.getAndIncrement();//删除群通告
    public static final int GET_APP_STATE_URL = base.getAndIncrement();
    public static final int CANCEL_CREATE_APPLY = base.getAndIncrement();//取消创建班级申请
    public static final int REAPPLY_CREATE_CLASS = base.getAndIncrement();//重新申请创建班级
    public static final int UPDATE_USER_INFO_URL = base.getAndIncrement();
    public static final int UPDATE_PHONE_URL = base.getAndIncrement();
    public static final int QUICK_LOGIN = base.getAndIncrement();
    public static final int QUICK_BIND = base.getAndIncrement();
    public static final int UN_SHORTCUT_LOGIN = base.getAndIncrement();
    public static final int DELETE_SUBJECT = base.getAndIncrement();
    public static final int DEFAULT_SUBJECT = base.getAndIncrement();
    /**
     * Gets 131 and closes the first unbroken run of constants. The blank line after it takes no
     * number.
     */
    public static final int GET_BIND_STATUS = base.getAndIncrement();

    /**
     * Starts the shopping and order group at 132, right after GET_BIND_STATUS at 131. A constant
     * added above this line would push this code and every one below it up by one.
     */
    public static final int GET_MALL_ADVERT = base.getAndIncrement();
    public static final int GET_MALL_HOME_NOTIFY = base.getAndIncrement();
    public static final int GET_MALL_INDEX_COUNT = base.getAndIncrement();
    public static final int GET_GOODS_CATEGORY = base.getAndIncrement();
    public static final int GET_MALL_NOTICE_LIST = base.getAndIncrement();
    public static final int GET_MALL_ANNOUNCEMENT_DETAILS = base.getAndIncrement();
    public static final int GET_MALL_RECOMMEND_COMMODITIES = base.getAndIncrement();
    public static final int GET_GOODS_LIST_IN_SHOPPING_CART = base.getAndIncrement();
    public static final int DEL_GOODS_FROM_SHOPPING_CART = base.getAndIncrement();
    public static final int UPDATE_GOODS_COUNT_IN_SHOPPING_CART = base.getAndIncrement();
    public static final int GET_GOODS_LIST = base.getAndIncrement();
    public static final int GET_MY_ORDER_LIST = base.getAndIncrement();
    public static final int GET_ORDER_DETAILS = base.getAndIncrement();
    public static final int CONFIRM_RECEIPT = base.getAndIncrement();
    public static final int CANCEL_ORDER = base.getAndIncrement();
    public static final int DELETE_ORDER = base.getAndIncrement();
    public static final int GET_ORDER_RECORD = base.getAndIncrement();
    /**
     * Gets 149. Although it belongs with the shopping-cart entries higher up, its code comes from
     * where it sits in the file, not from the group it belongs to.
     */
    public static final int ADD_GOODS_INTO_SHOPPING_CART = base.getAndIncrement();
    public static final int ADD_ADDRESS = base.getAndIncrement();
    public static final int DELETE_ADDRESS = base.getAndIncrement();
    public static final int SET_ADDRESS_DEFAULT = base.getAndIncrement();
    public static final int EDIT_ADDRESS = base.getAndIncrement();
    public static final int GET_ADDRESS_LIST = base.getAndIncrement();
    public static final int GET_GOODS_INFO = base.getAndIncrement();
    public static final int GET_MONEY_RECORD = base.getAndIncrement();
    public static final int CREATE_MALL_ORDER_URL = base.getAndIncrement();
    public static final int GET_ALIPAY_ORDER_URL = base.getAndIncrement();
    /**
     * The two order-URL constants on this line and the one above get 158 and 159. Their order in
     * the file is what gives each its code.
     */
    public static final int GET_WE_CHAT_ORDER_URL = base.getAndIncrement();
    public static final int PAY_MALL_ORDER_URL = base.getAndIncrement();
    public static final int GET_MALL_ABOUT_DATA = base.getAndIncrement();
    public static final int GET_MALL_ABOUT_DETAIL = base.getAndIncrement();

    /**
     * Starts its group at 163. The blank line above takes no number, so this code follows straight
     * on from GET_MALL_ABOUT_DETAIL at 162.
     */
    public static final int USER_SIGN = base.getAndIncrement();
    public static final int GET_USER_LEVEL_INTEGRAL_MONEY = base.getAndIncrement();
    public static final int GET_MALL_ORDER_PAY_URL = base.getAndIncrement();
    public static final int GET_INTEGRAL_INFO_CONTENT = base.getAndIncrement();
    public static final int GET_NEW_GOODS_LIST = base.getAndIncrement();
    public static final int GET_EXCHANGE_RANK_LIST = base.getAndIncrement();
    public static final int GET_INTEGRAL_RANK_LIST = base.getAndIncrement();
    public static final int GET_GOODS_CONVERSION = base.getAndIncrement();
    public static final int DELETE_CLASS_BOARD = base.getAndIncrement();
    public static final int QUIT_CLASS_BOARD = base.getAndIncrement();
    public static final int UPDATE_CLASS_BOARD = base.getAndIncrement();
    public static final int GET_ATTENDANCE_BASE_TYPE = base.getAndIncrement();
    public static final int GET_USER_ATTENDANCE_TYPE = base.getAndIncrement();
    public static final int GET_ATTENDANCE_STATISTICAL_TYPE = base.getAndIncrement();
    public static final int GET_ATTENDANCE_ABNORMAL_TYPE = base.getAndIncrement();
    public static final int GET_CLASS_ATTENDANCE_ABNORMAL_TYPE = base.getAndIncrement();
    public static final int GET_CLASS_BASIC_DATA = base.getAndIncrement();
    /**
     * UPLOAD_FILE gets 180, which is separate from UPLOAD_FILE_CLASS at 66. A handler that accepts
     * either upload must test for both values.
     */
    public static final int UPLOAD_FILE = base.getAndIncrement();

    /**
     * The school-year and achievement constants take 181 to 184, one each, in line order.
     */
    public static final int GET_SCHOOL_YEAR_LIST_URL = base.getAndIncrement();
    public static final int GET_TITLE_LIST_BY_SCHOOL_YEAR_URL = base.getAndIncrement();
    public static final int GET_SELECT_CLASS_URL = base.getAndIncrement();
    public static final int GET_ACHIEVEMENT_INFO_URL = base.getAndIncrement();

    /**
     * The news and index group runs from 185 at this line to 194 at GET_ORDER_LIST_URL.
     */
    public static final int LOOK_STUDENT_SIGN_IN_PIC = base.getAndIncrement();
    public static final int GET_BASE_NEWS_URL = base.getAndIncrement();
    public static final int GET_NEWS_LIST_URL = base.getAndIncrement();
    public static final int GET_NEWS_INFO_URL = base.getAndIncrement();
    public static final int GET_INDEX_NEWS_LIST = base.getAndIncrement();
    public static final int GET_INDEX_MODULE_LIST = base.getAndIncrement();
    public static final int UPLOAD_INDEX_APPLICATION = base.getAndIncrement();
    public static final int SEARCH_NEWS = base.getAndIncrement();
    public static final int GET_RES_APP_LIST_URL = base.getAndIncrement();
    public static final int GET_ORDER_LIST_URL = base.getAndIncrement();

    /**
     * Gets 195 and SAVE_CLASS_FILE_URL gets 196. The group is just these two constants, set off by
     * blank lines.
     */
    public static final int GET_INDEX_BANNER_URL = base.getAndIncrement();
    public static final int SAVE_CLASS_FILE_URL = base.getAndIncrement();

    /**
     * The renew and open-app order group takes 197 through 200, one code per line.
     */
    public static final int GET_RENEW_OPTIONS_URL = base.getAndIncrement();
    public static final int CREATE_RENEW_ORDER_URL = base.getAndIncrement();
    public static final int CANCEL_OPEN_APP_ORDER_URL = base.getAndIncrement();
    public static final int GET_OPEN_APP_ORDER_INFO_URL = base.getAndIncrement();

    /**
     * The homework-state and draft group takes 201 through 207, ending at DELETE_DRAFT_URL.
     */
    public static final int GET_HOME_WORK_STATES_URL = base.getAndIncrement();
    public static final int GET_UPDATE_APP_URL = base.getAndIncrement();
    public static final int GET_COMMENT_URL = base.getAndIncrement();
    public static final int GET_HOMEWORK_INFO = base.getAndIncrement();
    public static final int GET_TEACHER_MESSAGE_URL = base.getAndIncrement();
    public static final int CHANGE_PRAISE_STATUS_URL = base.getAndIncrement();
    public static final int DELETE_DRAFT_URL = base.getAndIncrement();

    /*自律提打卡*/
    public static final int GET_CARDTASK_LIST_URL = base.getAndIncrement();
    /**
     * GET_CARDTASK_LIST_URL, under the comment above, gets 208, so this one gets 209. The
     * punch-card group then counts up one per line.
     */
    public static final int PUBLISH_CARDTASK_URL = base.getAndIncrement();
    public static final int COMPLETE_PUNCH_CARD_URL = base.getAndIncrement();
    public static final int GET_CARD_TASK_DETAIL_URL = base.getAndIncrement();
    public static final int GET_CARD_TASK_DETAIL_RESULT_URL = base.getAndIncrement();
    public static final int GET_STUDENT_STATISTICS_URL = base.getAndIncrement();
    public static final int GET_TEACHER_STATISTICS_URL = base.getAndIncrement();
    /**
     * Gets 215, which is not the same as CHANGE_PRAISE_STATUS_URL at 206. Praise toggles for card
     * tasks and for homework are told apart only by these codes.
     */
    public static final int CARD_TASK_CHANGE_PRAISE_STATUS_URL = base.getAndIncrement();
    public static final int SEND_CARD_TASK_NOTICE_URL = base.getAndIncrement();
    public static final int GET_CARD_TASK_DETAIL_BY_STU_ID_URL = base.getAndIncrement();
    public static final int ADD_CARD_TASK_COMMENT_URL = base.getAndIncrement();
    public static final int DEL_CARD_TASK_COMMENT_URL = base.getAndIncrement();
    public static final int SAFETY_CERTIFICATION_URL = base.getAndIncrement();
    public static final int STUDENT_SAFETY_CERTIFICATION_URL = base.getAndIncrement();
    public static final int TEACHER_SAFETY_CERTIFICATION_URL = base.getAndIncrement();
    public static final int SAFETY_CHECK_CODE_URL = base.getAndIncrement();
    /**
     * Gets 224 and is the last code handed out, leaving the counter at 225. A constant added after
     * this line would take 225 and would not change any existing code.
     */
    public static final int GET_PRIZE_LIST = base.getAndIncrement();


}
