/*
 * Holds the chat module's request type codes, each taken at class load from the counter base
 * inherited from Type.
 */
package com.calvodor.chat.impl;

import com.calvodor.sdkbase.Type;

/**
 * 聊天模块的请求类型
 */
final class RequestCodes extends Type {
    /**
     * Each code is the value of base.getAndIncrement() in declaration order, so every code is one
     * above the line before it; inserting, removing or reordering a line changes the value of
     * every code below it.
     */
    static final int SET_MSG_REMIND = base.getAndIncrement();
    static final int GET_MSG_REMIND = base.getAndIncrement();
    static final int SEND_MESSAGE = base.getAndIncrement();
    static final int SEND_MMS = base.getAndIncrement();
    static final int SEND_GROUP_MESSAGE = base.getAndIncrement();
    static final int SEND_GROUP_MMS = base.getAndIncrement();
    static final int REVOKE_MESSAGE = base.getAndIncrement();
    static final int GET_MMS_THUMB = base.getAndIncrement();
    static final int GET_MMS_FILE = base.getAndIncrement();
    static final int PUSH_MESSAGE = base.getAndIncrement();
    static final int GET_ALL_GROUPS_INFO = base.getAndIncrement();
    static final int GET_GROUP_INFO = base.getAndIncrement();
    static final int GET_GROUP_MEMBER_INFO = base.getAndIncrement();
    static final int CREATE_GROUP = base.getAndIncrement();
    static final int UPDATE_GROUP_INFO = base.getAndIncrement();
    static final int OPERATE_GROUP_AUTHORITY = base.getAndIncrement();
    static final int INVITE_GROUP = base.getAndIncrement();
    static final int LEAVE_GROUP = base.getAndIncrement();
    static final int KICK_FROM_GROUP = base.getAndIncrement();
    static final int TRANSFER_GROUP = base.getAndIncrement();
    static final int MASK_MSG_REMIND = base.getAndIncrement();
    static final int GET_HIS_MESSAGE = base.getAndIncrement();

    /**
     * The private constructor keeps other code from creating instances; only the static codes are
     * used.
     */
    private RequestCodes() {
    }
}
