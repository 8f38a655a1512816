/*
 * Builds file chat messages. buildMsg validates a local file against the current session, uid and
 * media size limit and fills an outgoing message, while buildReceivedMsg fills an incoming one
 * from signaling JSON. It follows the same steps as audio messages but measures no duration, and
 * it adds a progress value that callers can update while the file is sent.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.util.ChatFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessage extends RKServiceChatBaseMessage {
    
	public final static String TYPE = "FILE";
	public final static String MIME = "MMS";
	
	private static final String logTag = FileMessage.class.getSimpleName();
    
	/**
	 * Starts at 0 and changes only through setProgressValue; nothing in this class reads it.
	 */
	private int progressValue; // Progress of the message being sent
	
    FileMessage() {
    }
    
    @Override
	public String getType() {
		return TYPE;
	}
    
    @Override
	public String getFilePath() {
		return filePath;
	}
	
	@Override
	public String getDfsFilePath() {
		return dfsFilePath;
	}
	
	@Override
	public long getFileSize() {
		return fileSize;
	}
    
    public int getProgressValue() {
		return progressValue;
	}

	public void setProgressValue(int progress) {
		this.progressValue = progress;
	}

    /**
	 * 内部接口，组成接收消息体
	 * @param jsonObject 接收到 的信令整个json结构
	 * @return 返回被构造的FileMessage对象，如果失败返回null
	 */
	public static FileMessage buildReceivedMsg(JSONObject jsonObject, RKServiceChatService serviceObj) throws JSONException{
		String sessionId = jsonObject.optString("chatid");
		String msgId = jsonObject.optString("msgid");
		String sender = jsonObject.optString("sender");
		String dfsFilePath = jsonObject.optString("fp");
		long fileSize = jsonObject.optLong("size");
		String fileName = jsonObject.optString("fname");
		long msgTime = jsonObject.optLong("time"); // optLong(key)这样的方法，...如果key不存在，返回0;
	
		// Only chatid (non-empty, at most 50 characters), sender and msgid are checked. fp, size,
		// fname and time may be absent, and are then stored as empty strings or 0.
		if (TextUtils.isEmpty(sessionId) || sessionId.length() > 50 || TextUtils.isEmpty(sender) || TextUtils.isEmpty(msgId)) {// 会话id、发送者或msgId无效时返回空
			RKCloudLog.d(logTag, "buildReceivedMsg--params are error.");
			return null;
		}
		
		// /////以下开始组装消息
		FileMessage fileMessage = new FileMessage();
		fileMessage.msgSerialNum = msgId;
		fileMessage.sessionId = sessionId;
		fileMessage.sender = sender;
		// A case-insensitive match with the own uid marks an echo of this user's message, which
		// gets direction 1 and status 7; otherwise the message gets direction 2 and status 3.
		if (sender.equalsIgnoreCase(RKServiceChat.getUid())) {
			fileMessage.direction = 1;
			fileMessage.status = 7;
		} else {
				fileMessage.direction = 2;
				fileMessage.status = 3;
		}
		// A time of 0 from an absent key, or any other non-positive value, becomes the current
		// time in seconds.
		fileMessage.msgTime = (msgTime <= 0 ? System.currentTimeMillis()/1000 : msgTime);
		fileMessage.createdTime = System.currentTimeMillis();
		fileMessage.dfsFilePath = dfsFilePath;
		fileMessage.fileSize = fileSize;
		fileMessage.fileName = fileName;
		fileMessage.serviceObj = serviceObj;
		
		return fileMessage;
	}
	
	public static FileMessage buildMsg(String filePath){
		String uid = RKServiceChat.getUid();
		String sessionId = RKServiceChatMessageManager.getInstance().getCurrSessionId();
		if (TextUtils.isEmpty(sessionId) || sessionId.length() > 50 || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(uid)) {// 必须要保证有sessionId和uid
			RKCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}
		
		File file = new File(filePath);
		// A missing path, a directory or an empty file is rejected before the size limit is
		// checked.
		if (!file.exists() || !file.isFile() || 0L == file.length()) {
			RKCloudLog.d(logTag, "buildMsg--media file is null or not exist, or not real file. ");
			return null;
		}
		
		if (file.length() > RKServiceBase.getInstance().getMediaMmsMaxSize()) {
			RKCloudLog.d(logTag, "buildMsg--media file's length beyond maximum value. ");
			return null;
		}

		FileMessage fileMessage = new FileMessage();
		fileMessage.msgSerialNum = ChatFileUtils.nextMsgSerialNum();
		fileMessage.sessionId = sessionId;
		fileMessage.direction = 1;
		fileMessage.sender = uid;
		fileMessage.status = 0;
		fileMessage.msgTime = System.currentTimeMillis() / 1000;
		fileMessage.createdTime = System.currentTimeMillis();
		// Files carry no duration, so it is set to 0 explicitly.
		fileMessage.duration = 0;
		fileMessage.fileSize = file.length();
		// Builds the path the same way as audio but under the "files" category. It uses the serial
		// number assigned above, so that assignment must come first.
		fileMessage.filePath = RKServiceChatBaseMessage.buildFilePath(file, fileMessage.msgSerialNum, "files");
		fileMessage.fileName = ChatFileUtils.getFileName(filePath);
		fileMessage.serviceObj = RKServiceChatMessageManager.getInstance().getCurrServiceInfo();
		
		return fileMessage;
	}

}
