/*
 * Holds the request URLs for whiteboard operations. Each one appends a fixed ".do" endpoint name
 * to a single shared prefix, so callers pick a constant and never build paths themselves.
 */
package com.lornenor.whiteboard.http;

import com.lornenor.whiteboard.system.SystemConfig;

public final class BoardHttpApi {
    /**
     * Read from SystemConfig once, when the class is initialized, so a serverUrl changed later is
     * not reflected in any constant. Nothing is inserted between serverUrl and "drawboard/", so
     * serverUrl has to end with its own slash.
     */
    private static final String API_PATH = SystemConfig.getInstance().serverUrl + "drawboard/";

    //获取自己参与的白板列表
    public static final String GET_MY_BOARD_LIST = API_PATH + "getMyDrawBoards.do";

    //删除自己创建的白板
    public static final String DELETE_BOARD = API_PATH + "deleteDrawBoard.do";

    //打开白板
    public static final String OPEN_DRAW_BOARD = API_PATH + "getDrawBoard.do";

    //加入白板
    public static final String JOIN_DRAW_BOARD = API_PATH + "joinDrawBoard.do";

    //删除或退出白板
    public static final String REMOVE_DRAW_BOARD_MEMBER = API_PATH + "removeDrawBoardMember.do";

    //获取历史消息
    public static final String GET_DRAW_BOARD_HISTORY_MSGS = API_PATH + "getDrawBoardMsgs.do";

    //创建白板
    public static final String CREATE_DRAW_BOARD = API_PATH + "createDrawBoard.do";

    //清空白板
    public static final String CLEAR_DRAW_BOARD = API_PATH + "clearDrawBoard.do";

    //修改白板权限
    public static final String MODIFY_DRAW_BOARD_MEMBER_AUTH_URL = API_PATH + "modifyDrawBoardUser.do";

    //请求得到操作权限
    public static final String REQUEST_DRAW_URL = API_PATH + "requestDraw.do";

    //取消请求得到操作权限
    public static final String CANCEL_REQUEST_DRAW_URL = API_PATH + "cancelRequestDraw.do";
}
