/*
 * Request type numbers drawn one by one from Type's shared counter when this class initializes, so
 * each constant takes the next value in declaration order, and reordering the fields renumbers
 * them.
 */
package com.calvodor.live.http;

public class BaseHttpRequestType extends Type {
    public static final int JOIN_LIVE = base.getAndIncrement();

    public static final int UPDATE_TIMELINE = base.getAndIncrement();

    public static final int GET_MEMBERS = base.getAndIncrement();

    public static final int LEAVE_ROOM = base.getAndIncrement();

    public static final int GET_TURN_SEQ = base.getAndIncrement();

    /**
     * 申请视频通话
     */
    public static final int APPLY_VIDEO_CALL = base.getAndIncrement();

    /**
     * 同步房间状态
     */
    public static final int SYNC_ROOM_STATE = base.getAndIncrement();
}
