package com.calvodor.multiVoice.interfaces;

import com.calvodor.multiVoice.RKCloudMeetingInvitedInfoBean;

import java.util.ArrayList;

/**
 * 被邀请者在非会议界面时接收会议邀请回调接口
 *
 */
public interface RKCloudMeetingInviteCallBack 
{
	/**
	 * 接收被邀请的消息内容
	 */
    public void onInviteToMeeting(final ArrayList<RKCloudMeetingInvitedInfoBean> meetingInvitedList);
}
