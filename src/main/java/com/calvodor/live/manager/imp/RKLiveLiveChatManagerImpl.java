/*
 * Connects a cloud chat message manager to the app's event center. Send, resend and download
 * requests go to the manager, and each result, progress step or incoming message is wrapped in an
 * Android Message and posted on the "__MESSAGE_TOPIC__" topic, with the conversation id stored in
 * its Bundle under "key.conv.id". One shared instance comes from getInstance. init must run first
 * to fetch the manager and register this object for its callbacks; until then every request takes
 * a fallback branch. The isWorking flag, set by init and cleared by uninit, gates only the
 * incoming-message callbacks. Where a status is set, it is written on the message object before
 * posting, so subscribers read the outcome from message.obj.
 */
package com.calvodor.live.manager.imp;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.calvodor.live.foundation.chat.RKLiveCloudChatBaseChat;
import com.calvodor.live.foundation.chat.RKLiveCloudChatMessageManager;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatGroupCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatReceivedMsgCallBack;
import com.calvodor.live.foundation.chat.interfaces.RKLiveCloudChatRequestCallBack;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveChatManager;
import com.calvodor.live.util.RKLiveLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RKLiveLiveChatManagerImpl extends RKLiveChatManager implements RKLiveCloudChatGroupCallBack, RKLiveCloudChatReceivedMsgCallBack {
	private static final String TAG = RKLiveLiveChatManagerImpl.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static RKLiveLiveChatManagerImpl mInstance = null;	
	private Context mContext;

	// 正工作的状态
	private AtomicBoolean isWorking = new AtomicBoolean(false);
	
	/**
	 * Maps a message serial number to the System.currentTimeMillis() value taken when its
	 * attachment download was handed to the manager. A repeated download of the same serial
	 * overwrites the earlier time, and uninit empties the map.
	 */
	private final Map<String,Long> mRecordDownMms = new HashMap<String,Long>();
	
	
	// 云通信管理器
	private RKLiveCloudChatMessageManager mChatManager;
	
	private RKLiveLiveChatManagerImpl(Context context) {
		// Keeps the application context rather than the caller's context, so the long-lived
		// singleton does not hold a shorter-lived one.
		mContext = context.getApplicationContext();
	}
	
	/**
	 * The context is used only on the first call; later calls return the same instance and ignore
	 * the argument.
	 */
	public static RKLiveChatManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RKLiveLiveChatManagerImpl(context);
		}
		return mInstance;
	}
	
	@Override
	public RKLiveCloudChatBaseMessage queryChatMsg(String msgSerialNum) {
		// Returns null until init has set the manager. Otherwise the lookup goes to the manager,
		// and the callbacks below use this method to resolve a serial number at the moment they
		// fire.
		if (mChatManager == null) {
			RKLiveLog.e(TAG, "queryChatMsg chatManager was null.");
			return null;
		}
		return mChatManager.queryChatMsg(msgSerialNum);
	}
	
	@Override
	public void sendMessage(final RKLiveCloudChatBaseMessage msgObj) {
		// A null message is dropped without any event.
		if (msgObj == null) {
			return ;
		}
		// Without a manager the message is marked SEND_FAILED and posted at once. It uses code
		// 9010002, which is also the code for real send success and failure, so subscribers must
		// check the status to tell them apart.
		if (mChatManager == null) {
			RKLiveLog.e(TAG, "sendMessage chatManager was null.");
			Message message = Message.obtain();
			message.what = 9010002;
			Bundle bundle = new Bundle();
	        bundle.putString("key.conv.id", msgObj.getChatId());
	        message.setData(bundle);	        
			msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_FAILED);
			message.obj = msgObj;
			EventCenter.post("__MESSAGE_TOPIC__", message);
			return ;
		}
		// Each callback uses the captured msgObj, so every event carries the same object the
		// caller passed in, with its status updated in place.
		mChatManager.sendChatMsg(msgObj, new RKLiveCloudChatRequestCallBack() {		
			@Override
			public void onSuccess(Object userData) {
				Message message = Message.obtain();
				message.what = 9010002;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);	
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_SENDED);
				message.obj = msgObj;
	            EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onProgress(int progress) {
				Message message = Message.obtain();
		        // Progress events use 9010003 and add the raw progress int under
		        // "key.conv.progress". The message status is left unchanged.
		        message.what = 9010003;
		        Bundle bundle = new Bundle();
		        bundle.putString("key.conv.id", msgObj.getChatId());
		        bundle.putInt("key.conv.progress", progress);
		        message.setData(bundle);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onFailed(int errCode, Object userData) {
				Message message = Message.obtain();
				message.what = 9010002;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_FAILED);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
		});
	}

	@Override
	public void reSendMessage(final String msgSerialNum) {
		if (mChatManager == null) {
			RKLiveLog.e(TAG, "reSendMessage chatManager was null.");
			final RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
			// without a chat manager the message cannot be looked up
			if (msgObj == null) {
				return ;
			}
			
			Message message = Message.obtain();
			message.what = 9010002;
			Bundle bundle = new Bundle();
	        bundle.putString("key.conv.id", msgObj.getChatId());
	        message.setData(bundle);	        
			msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_FAILED);
			message.obj = msgObj;
			EventCenter.post("__MESSAGE_TOPIC__", message);
			return ;
		}
		// Unlike sendMessage, each callback looks the message up again by serial number when it
		// fires. The posted object is therefore whatever the manager holds at that moment, not a
		// captured reference.
		mChatManager.reSendChatMsg(msgSerialNum, new RKLiveCloudChatRequestCallBack() {		
			@Override
			public void onSuccess(Object userData) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
				message.what = 9010002;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);	
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_SENDED);
				message.obj = msgObj;
	            EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onProgress(int progress) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
		        message.what = 9010003;
		        Bundle bundle = new Bundle();
		        bundle.putString("key.conv.id", msgObj.getChatId());
		        bundle.putInt("key.conv.progress", progress);
		        message.setData(bundle);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onFailed(int errCode, Object userData) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
				message.what = 9010002;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.SEND_FAILED);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
		});
	}

	@Override
	public void downThumbImage(final String msgSerialNum) {
		if (mChatManager == null) {
			RKLiveLog.e(TAG, "downThumbImage chatManager was null.");
			final RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
			// without a chat manager the message cannot be looked up
			if (msgObj == null) {
				return ;
			}
			
			Message message = Message.obtain();
			// Thumbnail events use 9010005 in the fallback, on success and on failure. No status
			// is set in any of these cases, so the three events look the same apart from their
			// timing.
			message.what = 9010005;
			Bundle bundle = new Bundle();
	        bundle.putString("key.conv.id", msgObj.getChatId());
	        message.setData(bundle);
			message.obj = msgObj;
			EventCenter.post("__MESSAGE_TOPIC__", message);
			return ;
		}
		
		mChatManager.downThumbImage(msgSerialNum, new RKLiveCloudChatRequestCallBack() {		
			@Override
			public void onSuccess(Object userData) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
				message.what = 9010005;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				message.obj = msgObj;
	            EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onProgress(int progress) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
		        // Thumbnail progress shares code 9010003 with send and attachment progress, so
		        // subscribers can tell these apart only through message.obj.
		        message.what = 9010003;
		        Bundle bundle = new Bundle();
		        bundle.putString("key.conv.id", msgObj.getChatId());
		        bundle.putInt("key.conv.progress", progress);
		        message.setData(bundle);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onFailed(int errCode, Object userData) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
				message.what = 9010005;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
		});
		
	}

	@Override
	public void downAttach(final String msgSerialNum) {
		if (mChatManager == null) {
			RKLiveLog.e(TAG, "downAttach chatManager was null.");
			final RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
			// without a chat manager the message cannot be looked up
			if (msgObj == null) {
				return ;
			}

			Message message = Message.obtain();
			// Attachment events use 9010004. The fallback marks the message RECEIVE_DOWNFAILED.
			message.what = 9010004;
			Bundle bundle = new Bundle();
	        bundle.putString("key.conv.id", msgObj.getChatId());
	        message.setData(bundle);
			msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED);
			message.obj = msgObj;
			EventCenter.post("__MESSAGE_TOPIC__", message);
			return ;
		}
		
		// On success the message is marked RECEIVE_DOWNED, and on failure RECEIVE_DOWNFAILED. Both
		// are posted with 9010004.
		mChatManager.downMediaFile(msgSerialNum,new RKLiveCloudChatRequestCallBack() {		
			@Override
			public void onSuccess(Object userData) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
				message.what = 9010004;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNED);
				message.obj = msgObj;
	            EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onProgress(int progress) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
		        message.what = 9010003;
		        Bundle bundle = new Bundle();
		        bundle.putString("key.conv.id", msgObj.getChatId());
		        bundle.putInt("key.conv.progress", progress);
		        message.setData(bundle);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onFailed(int errCode, Object userData) {
				RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
				Message message = Message.obtain();
				message.what = 9010004;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
		});
		
		// This runs only when a manager exists, because the fallback returns earlier. The time is
		// taken right after the request is handed over, not when the download finishes.
		mRecordDownMms.put(msgSerialNum, System.currentTimeMillis());
	}

	@Override
	public void downAttach(final RKLiveCloudChatBaseMessage fileMessage) {
		// The fallback posts the same RECEIVE_DOWNFAILED event as the serial-number overload. It
		// needs no lookup, since the message object is already at hand.
		if (mChatManager == null) {
			RKLiveLog.e(TAG, "downAttach chatManager was null.");			

			Message message = Message.obtain();
			message.what = 9010004;
			Bundle bundle = new Bundle();
	        bundle.putString("key.conv.id", fileMessage.getChatId());
	        message.setData(bundle);
			fileMessage.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED);
			message.obj = fileMessage;
			EventCenter.post("__MESSAGE_TOPIC__", message);
			return ;
		}
		
		mChatManager.downMediaFile(fileMessage,new RKLiveCloudChatRequestCallBack() {		
			@Override
			public void onSuccess(Object userData) {
				RKLiveCloudChatBaseMessage msgObj = fileMessage;
				Message message = Message.obtain();
				message.what = 9010004;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNED);
				message.obj = msgObj;
	            EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onProgress(int progress) {
				RKLiveCloudChatBaseMessage msgObj = fileMessage;
				Message message = Message.obtain();
		        message.what = 9010003;
		        Bundle bundle = new Bundle();
		        bundle.putString("key.conv.id", msgObj.getChatId());
		        bundle.putInt("key.conv.progress", progress);
		        message.setData(bundle);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
			
			@Override
			public void onFailed(int errCode, Object userData) {
				RKLiveCloudChatBaseMessage msgObj = fileMessage;
				Message message = Message.obtain();
				message.what = 9010004;
				Bundle bundle = new Bundle();
				bundle.putString("key.conv.id", msgObj.getChatId());
				message.setData(bundle);
				msgObj.setStatus(RKLiveCloudChatBaseMessage.MSG_STATUS.RECEIVE_DOWNFAILED);
				message.obj = msgObj;
				EventCenter.post("__MESSAGE_TOPIC__", message);
			}
		});
		
		// Keyed by the message's own serial number, so both downAttach overloads record into the
		// same map entries.
		mRecordDownMms.put(fileMessage.getMsgSerialNum(), System.currentTimeMillis());
	}

	@Override
	public void init() {
		isWorking.set(true);
		mChatManager = RKLiveCloudChatMessageManager.getInstance();
		mChatManager.registerRKCloudChatGroupCallBack(this);
		mChatManager.registerRKCloudChatReceivedMsgCallBack(this);
	}

	@Override
	public void uninit() {
		// After this, onReceivedMsg and onReceivedMsgs ignore new messages. The request methods do
		// not check the flag and keep using the manager that init set.
		isWorking.set(false);
		mRecordDownMms.clear();
	}

	@Override
	public void onReceivedMsg(RKLiveCloudChatBaseChat chat, RKLiveCloudChatBaseMessage obj) {
		// While not working, incoming messages are logged at info level and dropped.
		if (isWorking.get() == false) {
			RKLiveLog.i(TAG, "onReceivedMsg nothing isWorking : " + isWorking.get());
			return ;
		}
		if (chat == null || obj == null ) {
			return ;
		}
		// Messages of type "TIP" are not forwarded. This filter exists only in the single-message
		// path.
		if (obj.getType().equals("TIP")) {
            return;
        }
		
		Message message = Message.obtain();
		// Code 9010001 is used only for incoming messages, in this method and in onReceivedMsgs.
		message.what = 9010001;
		Bundle bundle = new Bundle();
        bundle.putString("key.conv.id", obj.getChatId());
        message.setData(bundle);
		message.obj = obj;
		EventCenter.post("__MESSAGE_TOPIC__", message);
	}

	@Override
	public void onReceivedMsgs(Map<RKLiveCloudChatBaseChat, List<RKLiveCloudChatBaseMessage>> msgObjArray) {
		if (isWorking.get() == false) {
			RKLiveLog.i(TAG, "onReceivedMsgs nothing isWorking : " + isWorking.get());
			return ;
		}
		if (msgObjArray == null || msgObjArray.size() == 0 ) {
			return ;
		}

		// Each message in every chat is posted as its own event, and the chat key serves only to
		// fetch its list. For example, a map holding two chats with 3 and 0 messages posts 3
		// events and skips the empty list.
		for (RKLiveCloudChatBaseChat chat : msgObjArray.keySet()) {
			List<RKLiveCloudChatBaseMessage> msgReceived = msgObjArray.get(chat);
			if (msgReceived != null && msgReceived.size() > 0) {				
				for (RKLiveCloudChatBaseMessage msgObj : msgReceived) {					
					Message message = Message.obtain();
					message.what = 9010001;
					Bundle bundle = new Bundle();
			        bundle.putString("key.conv.id", msgObj.getChatId());
			        message.setData(bundle);
					message.obj = msgObj;
					EventCenter.post("__MESSAGE_TOPIC__", message);
				}

			}
		}
	}

	@Override
	public void onMsgHasChanged(String msgSerialNum) {
		// The message is looked up again by serial number and posted with 9010002. Its status is
		// not changed, so subscribers see whatever status the manager holds.
		RKLiveCloudChatBaseMessage msgObj = queryChatMsg(msgSerialNum);
		Message message = Message.obtain();
		message.what = 9010002;
		Bundle bundle = new Bundle();
        bundle.putString("key.conv.id", msgObj.getChatId());
        message.setData(bundle);
		message.obj = msgObj;
		EventCenter.post("__MESSAGE_TOPIC__", message);
	}

	/**
	 * The group callbacks from here to the end are empty: group events are received through the
	 * registration in init but never posted to the event center.
	 */
	@Override
	public void onGroupCreated(String groupId) {
		
	}

	@Override
	public void onGroupRemoved(String convId, int reason) {
		
	}

	@Override
	public void onAllGroupInfoSynComplete() {
		
	}

	@Override
	public void onGroupUsersChanged(String groupId) {
		
	}

	@Override
	public void onGroupInfoChanged(String groupId) {
		
	}

	@Override
	public void onGroupInfoChanged(String groupId, int changeType) {
		
	}
}
