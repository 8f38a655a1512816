/*
 * Builds a queue-position notice from a server notify object. The sender is the current user id
 * rather than a notify field. The content is a fixed sentence with the "waitnum" position
 * inserted, and no service object is set.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;

import org.json.JSONObject;

public class WaitMessage extends RKServiceChatBaseMessage {
   
    /** 等待消息的mime类型 */
    public static final String MIME = "WAT";
    
    private static final String logTag9 = "WaitMessage";
    
    int waitNum;
    
    public int getWaitNum() {
		return waitNum;
	}


	public void setWaitNum(int waitNum) {
		this.waitNum = waitNum;
	}

	
    @Override
    public String getType() {
       // Returns a literal "WAIT" because this class defines no TYPE constant.
       return "WAIT";
    }
    
    
    /**
     * 根据Notify，构造一条来自服务端的wat消息对象
     * 
     * @param notifyObj JSONObject的通知对象
     * @return 构造的对象，失败则返回null
     */
    public static WaitMessage buildMsg(JSONObject notifyObj) {
        String sessionId = notifyObj.optString("chatid");
        // Returns null below when there is no current user id.
        String sender = RKServiceChat.getUid();
        long time = notifyObj.optLong("time");
        if (TextUtils.isEmpty(sessionId)
                || sessionId.length() > 50
                || TextUtils.isEmpty(sender)) {
            RKCloudLog.d(logTag9, "buildMsg--params are error.");
            return null;
        }
        
        WaitMessage msg = new WaitMessage();
        msg.msgSerialNum = notifyObj.optString("sl");
        msg.sessionId = sessionId;
        msg.direction = 1;
        msg.sender = sender;
        msg.status = 0;

        msg.msgTime = time <= 0 ? (System.currentTimeMillis() / 1000) : time;
        msg.createdTime = System.currentTimeMillis();
        // optInt returns 0 when "waitnum" is missing, so the text then reports position 0.
        msg.waitNum = notifyObj.optInt("waitnum");
        msg.content= "排队中，您在队伍中的第"+msg.waitNum+"位" ;
        return msg;
    }

}
