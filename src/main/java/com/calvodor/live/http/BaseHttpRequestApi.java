/*
 * Path constants that RKLiveHttpManager pairs with a request type number when it builds each
 * Request.
 */
package com.calvodor.live.http;

public class BaseHttpRequestApi {
    /**
     * Room prefix ending in a slash, so JOIN_LIVE_PATH becomes "/lb/room/join". The timeline,
     * turn-sequence and video-call paths are written out in full and do not use it.
     */
    static final String API_PATH = "/lb/room/";

    public static final String JOIN_LIVE_PATH = API_PATH + "join";

    public static final String SYNC_ROOM_STATE = API_PATH + "state";

    public static final String GET_MEMBERS_PATH = API_PATH + "get";

    public static final String LEAVE_ROOM_PATH = API_PATH + "leave";

    public static final String GET_MESSAGE = API_PATH + "getMessage.do";
    public static final String AGENT_GET_PROFILE_PATH = API_PATH + "agentGetProfile.do";

    public static final String CUST_GET_PROFILE_PATH = API_PATH + "custGetProfile.do";

    public static final String UPDATE_TIMELINE = "/lb/time/account";

    /**
     * 获取回播时间序列
     */
    public static final String GET_TURN_SEQ = "/lb/playback/turnseq";

    /**
     * 申请视频通话
     */
    public static final String APPLY_VIDEO_CALL = "/lb/mic/apply";
}
