/*
 * Holds one meeting attendee: a public uid field, plus the account and mute flag behind getters
 * and setters. mute starts false until setMute changes it.
 */
package com.calvodor.multiVoice;

/**
 * 会议成员：帐号、uid、是否静音
 */
public class RKCloudMeetingUserBean {
    public String uid;
    private String attendeeAccount;
    private boolean mute;

    public String getAttendeeAccount() {
        return attendeeAccount;
    }

    public void setAttendeeAccount(String attendeeAccount) {
        this.attendeeAccount = attendeeAccount;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
