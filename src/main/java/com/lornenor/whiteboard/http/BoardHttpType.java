/*
 * Gives each whiteboard request kind a distinct int id taken from one shared counter, so no two
 * kinds share an id.
 */
package com.lornenor.whiteboard.http;

import java.util.concurrent.atomic.AtomicInteger;

public final class BoardHttpType {
    /**
     * Static fields initialize in source order, so this counter must stay above the constants.
     * They receive 50000 through 50011 in declaration order: GET_MY_BOARD_LIST is 50000 and
     * CANCEL_REQUEST_DRAW is 50011. Inserting a field shifts every id after it.
     */
    private static AtomicInteger base = new AtomicInteger(50000);

    //获取自己参与的白板列表
    public static final int GET_MY_BOARD_LIST = base.getAndIncrement();

    //删除自己创建的白板
    public static final int DELETE_BOARD = base.getAndIncrement();

    //打开白板
    public static final int OPEN_DRAW_BOARD = base.getAndIncrement();

    //加入白板
    public static final int JOIN_DRAW_BOARD = base.getAndIncrement();

    //删除或退出白板
    public static final int REMOVE_DRAW_BOARD_MEMBER = base.getAndIncrement();

    //获取历史消息
    public static final int GET_DRAW_BOARD_HISTORY_MSGS = base.getAndIncrement();

    //创建白板
    public static final int CREATE_DRAW_BOARD = base.getAndIncrement();

    //清空白板
    public static final int CLEAR_DRAW_BOARD = base.getAndIncrement();

    //修改白板权限
    public static final int MODIFY_DRAW_BOARD_MEMBER_AUTH = base.getAndIncrement();

    //解散白板
    public static final int DISBAND_BOARD = base.getAndIncrement();

    //请求得到操作权限
    public static final int REQUEST_DRAW = base.getAndIncrement();

    //取消请求得到操作权限
    public static final int CANCEL_REQUEST_DRAW = base.getAndIncrement();
}
