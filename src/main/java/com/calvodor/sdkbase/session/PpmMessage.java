/*
 * Holds a parsed PPM message: its time, sender and content, read from "time", "srcname" and
 * "content". Missing or unreadable values become 0 or "".
 */
package com.calvodor.sdkbase.session;

import org.json.JSONObject;

public final class PpmMessage extends Message {
    public long time;
    public String sender;
    public String content;

    public static PpmMessage fromJson(JSONObject jsonObject) {
        PpmMessage m = new PpmMessage();
        m.time = Message.getLong(jsonObject, "time");
        m.sender = Message.getString(jsonObject, "srcname");
        m.content = Message.getString(jsonObject, "content");
        return m;
    }

    /**
     * Reports "PPM" even for objects built from a "PPMC" message, since parseMessage uses this
     * class for both.
     */
    @Override
    public final String getType() {
        return "PPM";
    }

    @Override
    public final String toString() {
        // Produces text such as PPM[sender=u1, time=12, content=hi]; null fields print as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("PPM");
        sb.append("[");
        sb.append("sender=");
        sb.append(sender);
        sb.append(", ");
        sb.append("time=");
        sb.append(time);
        sb.append(", ");
        sb.append("content=");
        sb.append(content);
        sb.append("]");
        return sb.toString();
    }
}
