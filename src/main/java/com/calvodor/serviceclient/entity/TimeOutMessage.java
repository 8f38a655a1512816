/*
 * Builds a timeout notice from a server notify object. The "flag" value chooses both the displayed
 * text and timeOutFlag. Flag 1 gives getTOTOne() and false; any other value, including a missing
 * flag read as 0, gives getTOTTwo() and true.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;

import org.json.JSONObject;

public class TimeOutMessage extends RKServiceChatBaseMessage{

    
	
	/** 超时消息类型 */
    public static final String TYPE = "TIMEOUT";
    
   
    /** 超时消息的mime类型 */
    public static final String MIME = "TOT";

    
    
    private static final String logTag7 = "TimeOutMessage";
    

 
    /**
     * True for every flag value except 1, and read through getTimeOutFlag.
     */
    boolean  timeOutFlag;
    
    
    public TimeOutMessage() {
        super();
        
    }
    
    public boolean getTimeOutFlag() {
        return timeOutFlag;
    }
    
    
    
    @Override
    public String getType() {
       return TYPE;
    }
    
    
    /**
     * 根据Notify，构造一条来自服务端的tot消息对象
     * 
     * @param notifyObj JSONObject的通知对象
     * @param session 消息所属的客服对象
     * @return 构造的对象，失败则返回null
     */
    public static TimeOutMessage buildMsg(JSONObject notifyObj, RKServiceChatService session) {
        String sessionId = notifyObj.optString("chatid");
        String sender = notifyObj.optString("sender");
        // optLong gives 0 when "time" is absent, and that 0 is replaced with the current time
        // below.
        long time = notifyObj.optLong("time");
        int flag=notifyObj.optInt("flag");
        if (TextUtils.isEmpty(sessionId)
                || sessionId.length() > 50
                || TextUtils.isEmpty(sender)) {
            RKCloudLog.d(logTag7, "buildMsg--params are error.");
            return null;
        }
        
        TimeOutMessage msg = new TimeOutMessage();
        // The serial number is read from "sl" without validation, so it can be an empty string.
        msg.msgSerialNum = notifyObj.optString("sl");
        msg.sessionId = sessionId;
        // Direction 1 and status 0 are set no matter which sender the notify names.
        msg.direction = 1;
        msg.sender = sender;
        msg.status = 0;

        msg.msgTime = time <= 0 ? (System.currentTimeMillis() / 1000) : time;
        msg.createdTime = System.currentTimeMillis();
        msg.timeOutFlag = (flag == 1 ? false:true);
       
        msg.content =(flag==1 ? RKServiceChat.getTOTOne() : RKServiceChat.getTOTTwo());//根据底层回复的不同内容,进行显示
        msg.serviceObj = session;
      
        return msg;
    }
    
   

}
