/*
 * Reads a meeting invitation from JSON text. parseJson fills meetingId from the required
 * "meetingid" key and extension from the optional "extension" key, and the two getters return
 * those fields.
 */
package com.calvodor.multiVoice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议邀请（"INV" 消息）：会议 id（加密的会议信息）与邀请时附带的扩展信息
 */
public class RKCloudMeetingInvitedInfoBean {
    private String meetingId;
    private String extension;

    /** 解析失败时返回 null */
    public static RKCloudMeetingInvitedInfoBean parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            RKCloudMeetingInvitedInfoBean bean = new RKCloudMeetingInvitedInfoBean();
            // getString throws JSONException when "meetingid" is absent, so text without it makes
            // parseJson return null instead of a bean.
            bean.meetingId = obj.getString("meetingid");
            // optString returns an empty string when "extension" is missing, so a missing
            // extension does not fail the parse.
            bean.extension = obj.optString("extension");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getExtension() {
        return extension;
    }
}
