/*
 * Represents a chat session with its id, name, unread count and last message, and can be passed
 * between Android components as a Parcelable. buildChatSession creates one and rejects an empty
 * id. copyData overwrites every field from another session. writeToParcel and CREATOR carry only
 * the id, name and unread count, in a fixed order that both sides must share, so a session read
 * from a parcel has no last message.
 */
package com.calvodor.serviceclient.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 描述： 会话对象
 */
public class RKServiceChatSession implements Parcelable {
    private static final String logTag = RKServiceChatSession.class.getSimpleName();
    
    String sessionId = null;// 会话id
    String sessionName = null;// 会话名称
    /**
     * Starts at -1 until copyData or parcel reading sets it.
     */
    int unReadMsgCnt = -1;// 该会话中未读消息数
    /**
     * No setter exists here; copyData is the only method that assigns it, and it is not written to
     * the parcel.
     */
    RKServiceChatBaseMessage lastMsgObj = null;// 每个会话最后一条消息对象
    
    /**
     * 会话名称
     */
    public String getSessionName() {
        return sessionName;
    }
    
    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
    
    /**
     * 会话Id
     */
    public String getSessionId() {
        return sessionId;
    }
    
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    /**
     * 最后一条消息
     */
    public RKServiceChatBaseMessage getLastMsgObj() {
        return lastMsgObj;
    }
    
    /**
     * 构造会话的对象
     */
    public static RKServiceChatSession buildChatSession(String sessionId, String sessionName) {
        // Returns null for an empty or null id; the name may be null.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        
        RKServiceChatSession session = new RKServiceChatSession();
        session.sessionId = sessionId;
        session.sessionName = sessionName;
        return session;
        
    }
    
    /**
     * The argument must be non-null. Unlike the message and agent copyData methods, this one does
     * not compare ids; it always copies and returns true, and the last message object is shared by
     * reference.
     */
    public boolean copyData(RKServiceChatSession sessionInfo) {
        sessionId = sessionInfo.sessionId;
        sessionName = sessionInfo.sessionName;
        lastMsgObj = sessionInfo.lastMsgObj;
        unReadMsgCnt = sessionInfo.unReadMsgCnt;
        return true;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, name, count) must match the read order in CREATOR.
        dest.writeString(sessionId);
        dest.writeString(sessionName);
        dest.writeInt(unReadMsgCnt);
    }
    
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(logTag).append("[").append("sessionId=").append(sessionId)
          .append(", sessionName=").append(sessionName).append(", unReadMsgCnt=")
          .append(unReadMsgCnt).append(", lastMsgObj=").append(lastMsgObj).append("]");
        return sb.toString();
    }
    
    public static final Parcelable.Creator<RKServiceChatSession> CREATOR = new Parcelable.Creator<RKServiceChatSession>() {
        @Override
        public RKServiceChatSession createFromParcel(Parcel dest) {
            RKServiceChatSession session = new RKServiceChatSession() {
            };
            // Reads the fields in the same order writeToParcel wrote them; lastMsgObj stays null.
            session.sessionId = dest.readString();
            session.sessionName = dest.readString();
            session.unReadMsgCnt = dest.readInt();
            return session;
        }
        
        @Override
        public RKServiceChatSession[] newArray(int size) {
            return new RKServiceChatSession[size];
        }
    };
}
