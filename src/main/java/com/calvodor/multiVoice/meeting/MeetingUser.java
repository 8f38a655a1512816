/*
 * Participant record; UserDao stores its role and mute state, but not label or status.
 */
package com.calvodor.multiVoice.meeting;

import com.calvodor.multiVoice.RKCloudMeetingUserBean;

public final class MeetingUser extends RKCloudMeetingUserBean {
    public int role = 0;

    public String label;

    public int status;
    
	public MeetingUser() {
		
	}
}
