/*
 * Singleton that registers itself with RKCloud as a message callback once a user-message callback
 * is set. It parses received message strings and keeps only those of type "PPM". A single message
 * is delivered as separate fields, and several are delivered as one JSON array string. HTTP
 * responses are passed to the ResultCallback.
 */
package com.calvodor.sdkbase.http;

import com.calvodor.sdkbase.HttpCallback;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Result;
import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;
import com.calvodor.sdkbase.session.Message;
import com.calvodor.sdkbase.session.PpmMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageDispatcher implements HttpCallback, RKCloud.MessageCallBack {    
    private static final String TAG = "b";

    private static UserMessageDispatcher instance;
    
    private RKCloudReceivedUserDefinedMsgCallBack userMsgCallBack;

    private ResultCallback resultCallback;
    
	public interface ResultCallback {
		void onResult(Result result);
	}
	
    public static UserMessageDispatcher getInstance() {
		if (null == instance) {
			instance = new UserMessageDispatcher();
		}
		return instance;
	}
      
    private UserMessageDispatcher() {
    }

	public final void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

    public final void setUserMsgCallBack(RKCloudReceivedUserDefinedMsgCallBack userMsgCallBack) {
		this.userMsgCallBack = userMsgCallBack;
		// Every call repeats this registration with the same instance.
		RKCloud.setMessageCallBack(0, this);
	}

	@Override
	public void onMessageReceive(ArrayList<String> receivedMsgList) {
		if (null != receivedMsgList && receivedMsgList.size() > 0) {
			final List<String> savedMsgList = new ArrayList<String>();
			// Processing works on this copy, so later changes to the caller's list do not affect
			// it.
			savedMsgList.addAll(receivedMsgList);
			
			processReceivedMsgs(savedMsgList);
		}
	}

	@Override
	public void onThreadProgress(Progress progress) {
	}

	@Override
	public void onThreadResponse(Result result) {
		// setResultCallback must run before any response arrives, because the field is used
		// without a null check.
		resultCallback.onResult(result);
	}
	
	/**
	 * Synchronized so that batches from concurrent callbacks are processed one at a time.
	 */
	private synchronized void processReceivedMsgs(final List<String> receivedMsgList) {
	    if (receivedMsgList.size() == 0) {
	        return;
	    }

	    RKCloudLog.d(TAG, "processReceivedMsgs()--start");
	    
	    final List<PpmMessage> userMsgList = new ArrayList<PpmMessage>(receivedMsgList.size());
	    for(String msgString : receivedMsgList) {
	        Message msg = Message.parseMessage(msgString);
	        // Strings that fail to parse (null) or carry another type are dropped.
	        if (null != msg && "PPM".equals(msg.getType())) {
	            userMsgList.add((PpmMessage)msg);
	        }
	    }
	    
	    if(userMsgList.size() > 0) {
	        // Exactly one message uses the field-wise callback. Two or more go through the JSON
	        // batch callback.
	        if(1 == userMsgList.size()) {
	            if(null != userMsgCallBack) {
	                PpmMessage usrMsg = userMsgList.get(0);
	                userMsgCallBack.onReceivedUserDefinedMsg(usrMsg.sender, usrMsg.content, usrMsg.time);
	            }
	        } else {
	            // Produces, for example, [{"sender":"a","content":"hi","time":5}], with one object
	            // per message.
	            JSONArray jsonArray = new JSONArray();
	            for(PpmMessage usrMsg : userMsgList) {
	                try {
	                    JSONObject jsonObject = new JSONObject();
	                    jsonObject.put("sender", usrMsg.sender);
	                    jsonObject.put("content", usrMsg.content);
	                    jsonObject.put("time", usrMsg.time);
	                    
	                    jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        // A message that fails to serialize is skipped, and the rest are still
                        // delivered.
                        RKCloudLog.e(TAG, "processReceivedMsgs()--create json array error, info="+e.getMessage(), e);
                    }
	            }

	            // Without a registered callback the parsed batch is discarded.
	            if(null != userMsgCallBack) {
	                userMsgCallBack.onReceivedUserDefinedMsgs(jsonArray.toString());
	            }
	        }
	    }
	}
}
