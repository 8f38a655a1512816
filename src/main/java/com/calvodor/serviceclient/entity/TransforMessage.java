/*
 * Builds a transfer-status notice from a server notify object, with the session id passed in
 * separately. The "flag" value is stored in the static transforStatus, which is shared by all
 * instances and overwritten on each build. Only flag 2 (KEY_TRANSFOR_SUCCESS) sets content, naming
 * the manager's current session name; for any other flag content is left unset.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChatMessageManager;

import org.json.JSONObject;

public class TransforMessage extends RKServiceChatBaseMessage{
    /** 转接消息类型 */
    public static final String TYPE = "TRANSFOR";
    
   
    /** 转接消息的mime类型 */
    public static final String MIME = "TSF";
    
    
    /**
     * Possible values of the notify "flag". Of these, only KEY_TRANSFOR_SUCCESS is tested in
     * buildMsg.
     */
    public static final int KEY_TRANSFOR_DOING = 1;
    public static final int KEY_TRANSFOR_SUCCESS = 2;
    public static final int KEY_TRANSFOR_FAILED = 3;
    public static final int KEY_TRANSFOR_WAIT = 4;
    
    /**
     * Static, so it holds the flag of the most recently built transfer message rather than one
     * value per message.
     */
    static int transforStatus;
    
    private static final String logTag8 = "TransforMessage";
    
    /**
     * 根据Notify，构造一条来自服务端的tsf消息对象
     * 
     * @param chatId 会话Id
     * @param notifyObj JSONObject的通知对象
     * @param session 消息所属的客服对象
     * @return 构造的对象，失败则返回null
     */
    public static TransforMessage buildMsg(String chatId,JSONObject notifyObj, RKServiceChatService session) {
        String sender = notifyObj.optString("sender");
        long time = notifyObj.optLong("time");

        // The session id comes from the parameter rather than the notify, but it is still required
        // to be non-empty and at most 50 characters.
        if (TextUtils.isEmpty(chatId)
                || chatId.length() > 50
                || TextUtils.isEmpty(sender)) {
            RKCloudLog.d(logTag8, "buildMsg--params are error.");
            return null;
        }
        
        TransforMessage msg = new TransforMessage();
        msg.msgSerialNum = notifyObj.optString("sl");
        msg.sessionId = chatId;
        msg.direction = 1;
        msg.sender = sender;
        msg.status = 0;

        msg.msgTime = time <= 0 ? (System.currentTimeMillis() / 1000) : time;
        msg.createdTime = System.currentTimeMillis();
        //当返回成功的时候,展示转接成功的信息
        transforStatus= notifyObj.optInt("flag");
        if(KEY_TRANSFOR_SUCCESS == transforStatus){
            // The session name is read when the notify is handled, so it reflects whatever the
            // manager holds at that moment.
            msg.content ="已为您转接至客服"+RKServiceChatMessageManager.getInstance().getCurrSessionName();
        }
        
        msg.serviceObj = session;
        return msg;
    }
    
    
    @Override
    public String getType() {
       return TYPE;
    }

    

}
