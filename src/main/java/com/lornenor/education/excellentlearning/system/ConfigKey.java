/*
 * Holds the SharedPreferences key strings used across the app, as constants in an interface.
 * Interface fields are implicitly public, static and final, so callers use them directly as
 * ConfigKey.NAME. The string value, not the field name, is what is stored. Renaming a field is
 * harmless, but changing a value leaves data saved under the old key unreadable.
 */
package com.lornenor.education.excellentlearning.system;

/**
 * SharedPreference ： 常量键
 */
public interface ConfigKey {

    /**
     * Keys mix styles, with leading underscores, dots or plain words. Each value must be copied
     * exactly, because the stored entry is found only by this string.
     */
    String CLASS_ESSAY_CLASSID = "class_essay_classid";
    //登录的用户名
    String LAST_LOGIN_USERNAME = "_last_login_username";

    //上一次登录的用户id
    String APP_LOGIN_USERID = "_app_login_userid";

    //强制更新
    String APP_UPDATE_FORCE = "_app_update_force";

    //登录用户的姓名
    String LOGIN_NAME = "login.name";
    //登录用户状态
    String LOGIN_USER_STATE = "login.user.state";
    //登录信息标签
    String LOGIN_ACCOUNT_SESSION = "session";

    //登录用户的用户id
    String LOGIN_USERID = "login.userid";
    //登录用户角色
    String LOGIN_USER_TYPE = "login.user.type";

    //是否是完整性用户
    String LOGIN_USER_IS_INTACT = "login.user_is_intact";

    //是否是切换用户模式
    String IS_CHANGE_USER = "_is_change_user";

    //应用版本
    String APP_VERSION = "_version";

    //登录用户的身份证号码
    String LOGIN_USER_CARD = "login_user_card";

    //校园发放用户名
    String RK_LOGIN_NAME = "rk.login.name";

    //校园发放密码
    String RK_LOGIN_PWD = "rk.login.pwd";

    //当前打开的班级
    String CURRENT_CLASS_ID = "currnet_classid";

    /**
     * These four last-time keys are separate entries, so updating one never touches the others.
     */
    String UPDATE_MOMENT_LASTTIME = "update_moment_lasttime";

    String UPDATE_USERDATA_LASTTIME = "update_userdata_lasttime";

    String UPDATE_CLASSDATA_LASTTIME = "update_classdata_lasttime";

    String UPDATE_GROUPDATA_LASTTIME = "update_groupdata_lasttime";

    /**
     * Every value here must stay distinct. Two constants with the same string would read and write
     * one stored entry.
     */
    String PHASE = "phase";

    //获取地区的验证标志
    String IS_GET_REGION_CODE = "_is_get_region_code";

    //获取年级的验证标志
    String IS_GET_CLASS_BASIC_CODE = "_is_get_class_basic_code";

    //获取科目的验证标志
    String IS_GET_SUBJECT_CODE = "_is_get_subject_code";

    //主页上传app的最后更新时间
    String LAST_UPDATEAPP_TIME_SP = "_updatetime";
    //主页上传app列表更新的最后时间
    String LAST_UPDATEAPPLIST_TIME_SP = "_appupdatetime";

    /**
     * Read and written only by the key string shown. Its meaning lies with the callers.
     */
    String POSITION = "_position";

    /**
     * A separate flag key from IS_CHANGE_USER and IS_SHOW_CONFIRMDIALOG, so each flag is stored on
     * its own.
     */
    String IS_FIRST_ACTIVE = "_is_first_active";

    /**
     * Uses a dotted value like the login keys, but is a separate entry from them.
     */
    String UPGRADE_AP = "upgrade.sp";

    //任务ids
    String RUSH_HOMEWORK_IDS = "_rush_homework_ids";

    //校园发放动画地址
    String FDFS = "fdfs";
    //是否是【立即】广告展示页
    String IS_IMMEDIATELY_ADVERT = "_is_immediately_advert";

    //sp key news config
    String SP_KEY_NEWS_CONFIG = "news_web_url";

    //获取地址选择的数据的版本号
    String PROVICIAL_CITY_DATA_VERSION = "_province_city_data_version";

    //记住记录语音的状态
    String PLAY_VOICE = "play_voice";
    //课程提醒设置
    String REMIND_PREPARE_STATE = "_remind_prepare_state";

    //语音提示开关
    String VOICE_PROMPT_NOTIFICATION = "voice_prompt_notification";
    //震动提示开关
    String VIBRATION_PROMPT_NOTIFICATION = "vibration_prompt_notification";

    //提示音开关
    String NOTIFICATION_BAR_PROMPT_NOTIFICATION = "notification_bar_prompt_notification";
    //提示音 uri
    String PROMPT_TONE_URI_NOTIFICATION = "prompt_tone_name_notification";

    //用户随堂准备提醒时间记录
    String USER_PREPARE_LESSONS_NOTIFY_TIME = "user_prepare_lessons_notify_time";

    /**
     * Stored apart from USER_SIGN_TIME, so the two sign-in values are updated independently.
     */
    String SIGN_IN_HM_SEVER_ID = "sign_in_hm_sever_id";

    //签到服务更新用的时间
    String USER_SIGN_TIME = "user_sign_time";
    /**
     * These two keys have no prefix and are stored as written.
     */
    String IS_SHOW_CONFIRMDIALOG = "is_show_confirmdialog";
    String SDK_IS_KICKED = "sdk_is_kicked";
    //记录登录用户的token
    String LOGIN_USER_TOKEN = "login.user_token";

    //登录用户的手机号
    String LOGIN_USER_PHONE = "login_user_phone";
    //更新教育云圈头部背景
    String IS_UPDATA_FIND_ESSAY = "is_updata_find_eassay";

}
