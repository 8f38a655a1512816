/*
 * Defines integer result codes for whiteboard requests, taken from one private base in steps of
 * ten from 60010 to 60260. Most requests get a success and failure pair. Two codes stand alone:
 * GET_DRAW_BOARD_HISTORY_MSGS_EXIT for re-entering a board that is still being created, and
 * CREATE_DRAW_BOARD_START for creation in progress.
 */
package com.lornenor.whiteboard.http;

/**
 * msgWhat，每一个请求接口都有成功，失败对应信息
 */
public final class MessageWhat {

    /**
     * The private constructor and the final class mean this type cannot be instantiated or
     * subclassed; only its static fields are used.
     */
    private MessageWhat() {
    }

    /**
     * Offsets step by ten, leaving nine free values between neighbours so a code can be inserted
     * without renumbering. For example, GET_DRAW_BOARD_HISTORY_MSGS_EXIT = 60000 + 130 = 60130.
     */
    private static final int BASE_WHAT = 60000;

    /**
     * 获取用户画板列表成功
     */
    public static final int GET_MY_BOARD_LIST_SUCCESS = BASE_WHAT + 10;
    /**
     * 获取用户画板列表失败
     */
    public static final int GET_MY_BOARD_LIST_FAIL = BASE_WHAT + 20;
    /**
     * 删除画板成功
     */
    public static final int DELETE_DRAW_BOARD_SUCCESS = BASE_WHAT + 30;
    /**
     * 删除画板失败
     */
    public static final int DELETE_DRAW_BOARD_FAIL = BASE_WHAT + 40;
    /**
     * 开启画板成功
     */
    public static final int OPEN_DRAW_BOARD_SUCCESS = BASE_WHAT + 50;
    /**
     * 开启画板失败
     */
    public static final int OPEN_DRAW_BOARD_FAIL = BASE_WHAT + 60;
    /**
     * 加入画板成功
     */
    public static final int JOIN_DRAW_BOARD_SUCCESS = BASE_WHAT + 70;
    /**
     * 加入画板失败
     */
    public static final int JOIN_DRAW_BOARD_FAIL = BASE_WHAT + 80;

    /**
     * 移除白板成员成功
     */
    public static final int REMOVE_DRAW_BOARD_MEMBER_SUCCESS = BASE_WHAT + 90;
    /**
     * 移除白板成员失败
     */
    public static final int REMOVE_DRAW_BOARD_MEMBER_FAIL = BASE_WHAT + 100;


    /**
     * 获取画板所有历史消息成功
     */
    public static final int GET_DRAW_BOARD_HISTORY_MSGS_SUCCESS = BASE_WHAT + 110;
    /**
     * 获取画板所有历史消息失败
     */
    public static final int GET_DRAW_BOARD_HISTORY_MSGS_FAIL = BASE_WHAT + 120;
    /**
     * 画板创建中---退出房间而不退出活动时,重新进入房间，此时接口返回为该状态
     */
    public static final int GET_DRAW_BOARD_HISTORY_MSGS_EXIT = BASE_WHAT + 130;

    /**
     * 画板创建成功
     */
    public static final int CREATE_DRAW_BOARD_SUCCESS = BASE_WHAT + 140;

    /**
     * 画板创建失败
     */
    public static final int CREATE_DRAW_BOARD_FAIL = BASE_WHAT + 150;
    /**
     * 画板创建中
     */
    public static final int CREATE_DRAW_BOARD_START = BASE_WHAT + 160;


    /**
     * 清空画板成功
     */
    public static final int CLEAR_DRAW_BOARD_SUCCESS = BASE_WHAT + 170;
    /**
     * 清空画板失败
     */
    public static final int CLEAR_DRAW_BOARD_FAIL = BASE_WHAT + 180;

    /**
     * 修改画板成员画笔权限成功
     */
    public static final int MODIFY_DRAW_BOARD_MEMBER_AUTH_URL_SUCCESS = BASE_WHAT + 190;
    /**
     * 修改画板成员画笔权限失败
     */
    public static final int MODIFY_DRAW_BOARD_MEMBER_AUTH_URL_FAIL = BASE_WHAT + 200;


    /**
     * 请求画笔权限成功
     */
    public static final int REQUEST_DRAW_SUCCESS = BASE_WHAT + 210;
    /**
     * 请求画笔权限失败
     */
    public static final int REQUEST_DRAW_FAIL = BASE_WHAT + 220;

    /**
     * 取消请求画笔权限成功------并非直接调用取消画笔权限接口
     */
    public static final int CANCEL_REQUEST_DRAW_SUCCESS = BASE_WHAT + 230;
    /**
     * 取消请求画笔权限失败
     */
    public static final int CANCEL_REQUEST_DRAW_FAIL = BASE_WHAT + 240;
    /**
     * 获取班级黑板列表
     */
    public static final int GET_BOARD_MESSAGE_SUCCESS = BASE_WHAT + 250;
    /**
     * This is the failure partner of GET_BOARD_MESSAGE_SUCCESS (60250) and the highest code at
     * 60260. A new code placed above offset 260 stays clear of every existing value.
     */
    public static final int GET_BOARD_MESSAGE_FAIL = BASE_WHAT + 260;

}
