package com.lornenor.whiteboard.entity;

/**
 * A message BoardManager.acceptMsg hands to the board screens: a type ("notify.msg", "single.msg",
 * "kicked.msg"...), its payload and, for notifications, the action.
 */
public class MsgEntity {
    public String mMsgType;
    public Object mMsgObj;
    public String mAction;

    public MsgEntity(String msgType, Object msgObj) {
        // For non-notification messages; mAction stays null.
        this(msgType, msgObj, null);
    }

    public MsgEntity(String msgType, Object msgObj, String action) {
        mMsgType = msgType;
        mMsgObj = msgObj;
        mAction = action;
    }
}
