/*
 * Declares the meeting operations as an abstract type, and getInstance returns the object that
 * MeetingManagerImpl.getInstance hands out, so callers never name the implementation. dial and
 * joinMeeting report call states and member changes through the state callback they are given.
 * inviteAttendees reports through its own request callback. getMeetingInfo, getMeetingProgressTime
 * and getAttendeeInfos read the current meeting.
 */
package com.calvodor.multiVoice;

import com.calvodor.multiVoice.interfaces.RKCloudMeetingRequestCallBack;
import com.calvodor.multiVoice.interfaces.RKCloudMeetingStateCallBack;
import com.calvodor.multiVoice.meeting.MeetingManagerImpl;

import java.util.List;
import java.util.Map;

/**
 * 多人语音会议：呼叫会议室、加入被邀请的会议、邀请成员、会议信息、静音与挂断。在 RKCloudAV.init() 之后可用。
 */
public abstract class RKCloudMeetingManager {
    public static RKCloudMeetingManager getInstance() {
        // The static accessor sits on the abstract type, so which implementation callers receive
        // is decided by MeetingManagerImpl alone.
        return MeetingManagerImpl.getInstance();
    }

    /** 呼叫会议室（会议室号），状态经 stateCallBack 通知 */
    public abstract void dial(String roomNum, RKCloudMeetingStateCallBack stateCallBack);

    /** 加入被邀请的会议 */
    public abstract void joinMeeting(RKCloudMeetingInvitedInfoBean invitedInfo, RKCloudMeetingStateCallBack stateCallBack);

    /** 会议中邀请成员 */
    public abstract void inviteAttendees(List<String> attendees, String extension, RKCloudMeetingRequestCallBack requestCallBack);

    /** 当前会议信息，没有会议时为 null */
    public abstract RKCloudMeetingInfo getMeetingInfo();

    /** 会议已进行的秒数 */
    public abstract long getMeetingProgressTime();

    /** 会议成员：帐号 → 成员 */
    public abstract Map<String, RKCloudMeetingUserBean> getAttendeeInfos();

    public abstract void hangup();

    public abstract void mute(boolean mute);
}
