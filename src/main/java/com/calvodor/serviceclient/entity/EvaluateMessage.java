/*
 * Represents an agent's invitation to rate the service. It is built from signaling JSON, and the
 * caller then records the chosen rating and whether the rating was submitted.
 */
package com.calvodor.serviceclient.entity;

import com.calvodor.serviceclient.RKServiceChatMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateMessage extends RKServiceChatBaseMessage {
	public static final String TYPE = "EVALUATE";
	public static final String MIME = "AVC";
	
	private static final String logTag6 = "EvaluateMessage";
	
    /** 评价非常满意 */
    public static final int EVALUATE_TYPE_VERYSATISFATION = 1;
    
    /** 评价满意 */
    public static final int EVALUATE_TYPE_SATISFATION = 2;

    /** 评价一般 */
    public static final int EVALUATE_TYPE_GENERAL = 3;

    /** 评价不满意 */
    public static final int EVALUATE_TYPE_NOTSATISFID = 4;
	
	/**
	 * Stays -1 until setEvaluateId is called; the setter stores any int without checking it
	 * against the EVALUATE_TYPE constants.
	 */
	int evaluateId = -1;// 评价结果
	boolean submitted;// 该邀请评价信令是否被提交

	EvaluateMessage() {

	}

	@Override
	public String getType() {
		return TYPE;
	}
	
	public void setEvaluateId(int evaluate) {
		evaluateId = evaluate;
	}
	
	public int getEvaluateId() {
		return evaluateId;
	}

	public void setIsSubmit(boolean submit) {
		submitted = submit;
	}

	public boolean getIsSubmit() {
		return submitted;
	}
	
	/**
	 * 根据json创建消息对象
	 * @param  jobject 要处理的json数据
	 * @return 成功返回 EvaluateMessage,错误返回null
	 */
	public static EvaluateMessage buildMsg(JSONObject jobject){
		JSONObject jsonObject = jobject;		
		EvaluateMessage evaluateMessage = null;
		try {
			// getString and getLong throw before the object is created, so a missing chatid,
			// sender or time leaves evaluateMessage null and null is returned.
			String sessionId = jsonObject.getString("chatid");
			String sender = jsonObject.getString("sender");
			
			long msgTime = jsonObject.getLong("time"); 
			String msgId = jsonObject.optString("sl") ;
			
			evaluateMessage = new EvaluateMessage();
			evaluateMessage.msgSerialNum = msgId;
			evaluateMessage.sessionId = sessionId;
			evaluateMessage.direction = 2;
			evaluateMessage.sender = sender;
			evaluateMessage.status = 3;
			evaluateMessage.msgTime =(msgTime <= 0 ? System.currentTimeMillis()/1000 : msgTime);
			evaluateMessage.createdTime = System.currentTimeMillis();
			// The content text and serviceObj come from the manager's current session, not from
			// the JSON.
			evaluateMessage.content = "客服-" + RKServiceChatMessageManager.getInstance().getCurrSessionName() + "邀请您评价";
			evaluateMessage.serviceObj = RKServiceChatMessageManager.getInstance().getCurrServiceInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluateMessage;
	} 

}
