/*
 * Defines string action names for whiteboard notifications about members, permissions, refresh and
 * board removal. The class is final with a private constructor, so it only serves its constants.
 * Six names use dots, but DELETE_SINGLE_BOARD and GROUP_INVITE_CHANGE use underscores, so match
 * each one exactly.
 */
package com.lornenor.whiteboard.http;

/*
红中通知
 */
public final class NotifyAction {

    private NotifyAction() {
    }

    /**
     * 删除成员
     */
    public static final String DELETE_MEMBER = "delete.member";
    /**
     * 添加成员
     */
    public static final String ADD_MEMBER = "add.member";
    /**
     * 解散画板
     */
    public static final String DISBAND_BOARD = "disband.board";
    /**
     * 更改权限
     */
    public static final String CHANGE_AUTH = "change.auth";
    /**
     * 画板刷新
     */
    public static final String BOARD_FRESHEN = "board.freshen";
    /**
     * 修改班级画板信息
     */
    public static final String MODIFY_GROUP_BOARD_INFO = "modify.group.board.info";
    /*删除单个画板*/
    public static final String DELETE_SINGLE_BOARD = "delete_single_board";

    /*修改班级画板教师可以自主添加和删除成员*/
    public static final String GROUP_INVITE_CHANGE = "group_invite_change";
}
