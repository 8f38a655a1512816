/*
 * Assigns integer event type codes for broadcasts, grouped into nested classes that each add a
 * fixed offset to a shared base of 10000000. Moment codes start from 10010000, class codes from
 * 10020000, CONVARCATION codes from 10030000, common from 10040000, photo from 10050000 and sound
 * from 10060000. Codes from different groups cannot collide as long as each group's offsets stay
 * under 10000. Some nested classes also carry string key constants, which are separate from the
 * numeric codes.
 */
package com.lornenor.education.base.utils.broadcast;

public class EventType {

    /**
     * A string key, outside the numeric code scheme below.
     */
    public static final String FLAG = "key.flag";

    /**
     * All group bases add to this value, so changing it shifts every derived code; the literal
     * codes in ConvarcationEvent would not move with it.
     */
    private static final int BASE_EVENT_TYPE = 10000000;// 基础key值

    /**
     * Moment event codes use offsets 2, 3, 4, 6, 8, 9, 10 and 11 from BASE; the two KEY_ strings
     * are keys, not codes.
     */
    public static class MomentEvent {

        /**
         * 10000000 + 10000 = 10010000, so TYPE_SEND_MOMENT_SUCCESS is 10010002 and
         * TYPE_COMMENT_CLASS_MOMENT is 10010011.
         */
        private static final int BASE = BASE_EVENT_TYPE + 10000;

        /**
         * 发布动态成功
         */
        public static final int TYPE_SEND_MOMENT_SUCCESS = BASE + 2;

        /**
         * 发布动态失败
         */
        public static final int TYPE_SEND_MOMENT_FAIL = BASE + 3;

        /**
         * 赞成功
         */
        public static final int TYPE_LIKE_MOMENT = BASE + 4;

        /**
         * 评论成功
         */
        public static final int TYPE_COMMENT_MOMENT = BASE + 6;

        /**
         * 发布班圈成功
         */
        public static final int TYPE_SEND_CLASS_MOMENT_SUCCESS = BASE + 8;

        /**
         * 发布班圈失败
         */
        public static final int TYPE_SEND_CLASS_MOMENT_FAIL = BASE + 9;

        /**
         * 赞班圈
         */
        public static final int TYPE_LIKE_CLASS_MOMENT = BASE + 10;

        /**
         * 评论班圈
         */
        public static final int TYPE_COMMENT_CLASS_MOMENT = BASE + 11;

        /**
         * 发布成功的映月实体
         */
        public static final String KEY_MOMENT_ENTITY = "key.moment.entity";

        /**
         * 发布通知，动态信息
         */
        public final static String KEY_NOTIFY_ENTITY = "key.notify.entity";
    }

    /**
     * Most codes here are BASE plus an offset, but TRANS_CLASSMASTER_SUCCESS, ADD_FRIEND_SUCCESS,
     * TRANS_CLASSMASTER_FAIL, FRESH_BOARD, QUIT_BOARD and ATTENDANCE_MESSAGE are the literals
     * 10030024 to 10030029, which equal BASE + 24 to BASE + 29.
     */
    public static class ConvarcationEvent {

        /**
         * 10000000 + 30000 = 10030000; offsets in use are 1 to 9 and 12 to 23, plus the literal 24
         * to 29, so a new code has to avoid these and can take 10, 11 or 30 upward.
         */
        private static final int BASE = BASE_EVENT_TYPE + 30000;

        /**
         * 群通知 群新增
         */
        public static final int TYPE_GET_ADD_NOTICE = BASE + 1;

        /**
         * 群通知 群退出
         */
        public static final int TYPE_GET_QUIT_CLASS_NOTICE = BASE + 2;

        /**
         * 群通知 群被踢
         */
        public static final int TYPE_GET_KICKED_CLASS_NOTICE = BASE + 3;

        /**
         * 群通知 群删除
         */
        public static final int TYPE_GET_KECKED_GROUP_NOTICE = BASE + 4;

        /**
         * 群通知 群成员退出
         */
        public static final int TYPE_GROUPMEMBER_QUIT_NOTICE = BASE + 5;

        /**
         * 群通知 群解散
         */
        public static final int TYPE_DISSOLVEGROUP_NOTICE = BASE + 6;

        /**
         * 群通知 好友添加
         */
        public static final int TYPE_AGREE_ADDFRIEND_NOTICE = BASE + 7;

        /**
         * 群通知 好友删除
         */

        public static final int TYPE_DELETE_FRIEND_NOTICE = BASE + 8;


        /**
         * 邀请进群 同意通知
         */
        public static final int TYPE_AGREE_INVITGROUP_NOTICE = BASE + 9;
        /**
         * 班群广播（班主任里面的公告）
         */
        public static final int TYPE_ANNMOUNT_NOTICE = BASE + 14;

        /**
         * 同意进群通知
         */
        public static final int TYPE_AGREEINGROUP_NOTICE = BASE + 15;

        /**
         * 同意分享通知
         */
        public static final int TYPE_AGREE_TRANSEGROUP_NOTICE = BASE + 16;

        /**
         * 邀请加入授权人
         */
        public static final int INVITE_AUTHORITY_GROUP = BASE + 17;

        /**
         * 创建班级成功
         */
        public static final int CREAT_CLASS_SUCCESS = BASE + 18;

        /**
         * 解散班级
         */
        public static final int DISBANDE_CLASS = BASE + 19;

        /**
         * 移交班主任给旧用户
         */
        public static final int TRANS_CLASS_OLDUSER = BASE + 20;

        /**
         * 解散班级失败
         */
        public static final int DISBANDE_CLASS_FAIL = BASE + 21;

        /**
         * 移交班主任，检测用户id存在返回
         */
        public static final int CHECK_USERINFO_SUCCESS = BASE + 22;

        /**
         * 移交班主任，检测用户id不存在返回
         */
        public static final int CHECK_USERINFO_FAIL = BASE + 23;

        /**
         * 移交班主任成功
         */
        public final static int TRANS_CLASSMASTER_SUCCESS = 10030024;

        /**
         * 移交班主任失败
         */
        public final static int TRANS_CLASSMASTER_FAIL = 10030026;

        /**
         * 添加好友成功
         */
        public static final int ADD_FRIEND_SUCCESS = 10030025;

        /**
         * 班级成员新增通知
         */
        public static final int TYPE_CLASSMEMBER_ADD_NOTICE = BASE + 13;
        /**
         * 班级动态
         */
        public static final int TYPE_MOMENT_NOTICE = BASE + 12;
        /**
         * 考勤打卡消息类型
         */
        public final static int ATTENDANCE_MESSAGE = 10030029;

        /**
         * 公告被删除，同步到当前公告板
         */
        public static final int FRESH_BOARD = 10030027;

        /**
         * 当前退群，用户和群组退出后，当前公告板会话也要删除
         */
        public static final int QUIT_BOARD = 10030028;
    }

    /**
     * Class event codes for homework and notice publishing, offsets 1 to 5; the two KEY_ strings
     * are keys, not codes.
     */
    public static class ClassEvent {

        /**
         * 10000000 + 20000 = 10020000, so for example TYPE_SEND_NOTICE_FAIL is 10020004.
         */
        private static final int BASE = BASE_EVENT_TYPE + 20000;

        /**
         * 发布作业成功
         */
        public static final int TYPE_SEND_HOMEWORK_SECCUS = BASE + 1;

        /**
         * 发布作业失败
         */
        public static final int TYPE_SEND_HOMEWORK_FAIL = BASE + 2;

        /**
         * 发布通知成功
         */
        public static final int TYPE_SEND_NOTICE_SECCUS = BASE + 3;

        /**
         * 发布通知失败
         */
        public static final int TYPE_SEND_NOTICE_FAIL = BASE + 4;

        /**
         * 发布当前草稿箱通知
         */
        public static final int TYPE_SEND_HOMEWORKNOTICE_DELETED = BASE + 5;

        /**
         * 发布作业的创建时间
         */
        public static final String KEY_HOMEWORK_CREATE_TIME = "key.homework.create.time";

        /**
         * 是否是草稿状态
         */
        public static final String KEY_ISDRAFT = "key.isdraft";

    }

    /**
     * Common event codes use offsets 1 to 7; SESSION_ERROR here is 10040002, not the 6003 of
     * HttpResponseCode.SESSION_ERROR, so the two values cannot be compared directly.
     */
    public static class CommonEvent {

        /**
         * Public, unlike the Moment, CONVARCATION, class and sound bases: 10000000 + 40000 =
         * 10040000, so ORDER_NUM is 10040007.
         */
        public static final int BASEEVENT = BASE_EVENT_TYPE + 40000;

        /**
         * 被踢事件
         */
        public static final int ISKICKED = BASEEVENT + 1;

        /**
         * session过期
         */
        public static final int SESSION_ERROR = BASEEVENT + 2;

        /**
         * 更新成功
         */
        public static final int UPDATEDATA_SUCCESS = BASEEVENT + 3;

        /**
         * 更新失败
         */
        public static final int UPDATEDATA_FAIL = BASEEVENT + 4;

        /**
         * 没有新数据回刷
         */
        public static final int UPDATEDATA_NO = BASEEVENT + 5;
        /**
         * 请更新SDK
         */
        public static final int SDK_KICKED = BASEEVENT + 6;
        /**
         * 订单数据
         */
        public static final int ORDER_NUM = BASEEVENT + 7;
    }

    /**
     * 照片常量
     */
    public static class PhotoEvent {
        /**
         * Public base 10050000, so RESULT is 10050001 and TASK_OVER is 10050002; PROGRESS_ENTITY
         * is a key string, not a code.
         */
        public static final int BASEEVENT = BASE_EVENT_TYPE + 50000;
        /**
         * 图片处理结果
         */
        public static final int RESULT = BASEEVENT + 1;
        /**
         * 任务完成
         */
        public static final int TASK_OVER = BASEEVENT + 2;
        /**
         * 进度实体
         */
        public static final String PROGRESS_ENTITY = "key.progress.entity";

    }

    /**
     * Sound event codes for voice token failures.
     */
    public static class SoundEvent {

        /**
         * 10000000 + 60000 = 10060000, giving SOUND_TOKEN_INVALID 10060001 and
         * SOUND_EVENT_GET_TOKEN_FAIL 10060002.
         */
        private static final int BASE_EVENT = BASE_EVENT_TYPE + 60000;// 语音基础

        /**
         * 语音token失效
         */
        public final static int SOUND_TOKEN_INVALID = BASE_EVENT + 1;
        /**
         * 语音获取token失败
         */
        public final static int SOUND_EVENT_GET_TOKEN_FAIL = BASE_EVENT + 2;
    }


}
