/*
 * Final meeting-info type that adds nothing to RKCloudMeetingInfo.
 */
package com.calvodor.multiVoice.meeting;

import com.calvodor.multiVoice.RKCloudMeetingInfo;

public final class MeetingInfo extends RKCloudMeetingInfo {
}
