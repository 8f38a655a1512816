/*
 * Builds audio chat messages. buildMsg checks a local recording against the current session, uid
 * and media limits, measures its length with MediaPlayer and fills an outgoing message, while
 * buildReceivedMsg fills an incoming one from signaling JSON. Both set fields inherited from
 * RKServiceChatBaseMessage that the getters here return, and both return null rather than throw
 * when input is rejected.
 */
package com.calvodor.serviceclient.entity;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.util.ChatFileUtils;

import java.io.File;

import org.json.JSONObject;

public class AudioMessage extends RKServiceChatBaseMessage {
	public static final String TYPE = "AUDIO";
	public static final String MIME = "MMS";
	
	private static final String logTag = AudioMessage.class.getSimpleName();
	
	AudioMessage() {
		
	}

	@Override
	public String getType() {
		return TYPE;
	}
	
	@Override
	public int getDuration() {
		return duration;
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
	
	/**
	 * 内部接口， 组成发送消息体
	 * @param filePath 录音文件真实路径
	 * @return 如果失败返回null,否则为 AudioMessage
	 */
	public static AudioMessage buildMsg(String filePath){
		String uid = RKServiceChat.getUid();
		String sessionId = RKServiceChatMessageManager.getInstance().getCurrSessionId();
		if (TextUtils.isEmpty(sessionId) || sessionId.length() > 50 || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(uid)) {// 必须要保证有sessionId和uid
			RKCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}
		
		File audioFile = new File(filePath);
		// A missing path, a directory or a zero-byte file returns null before the size limit is
		// compared.
		if (!audioFile.exists() || !audioFile.isFile() || 0L == audioFile.length()) {
			RKCloudLog.d(logTag, "buildMsg--media file is null or not exist, or not real file. ");
			return null;
		}
		
		if (audioFile.length() > RKServiceBase.getInstance().getMediaMmsMaxSize()) {
			RKCloudLog.d(logTag, "buildMsg--media file's length beyond maximum value. ");
			return null;
		}

		// Stays 0 if MediaPlayer cannot open or prepare the file, so the duration check below
		// rejects it.
		int audioDuration = 0;
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			// Milliseconds are divided as a float and then floored, e.g. 2500 ms gives 2 s and 900
			// ms gives 0.
			audioDuration = (int)Math.floor(((float) mediaPlayer.getDuration() / 1000)); // getDuration()返回的是毫秒数
		} catch (Exception e) {
			RKCloudLog.d(logTag, "get media file's duration exception, info=" + e.getMessage());
			e.getStackTrace();
		} finally {
			// Reset and release run whenever a player was created, even when prepare throws, so it
			// is freed on every path.
			if (null != mediaPlayer) {
				mediaPlayer.reset();
				mediaPlayer.release();
			}
		}
		
		if (audioDuration <= 0) {
			RKCloudLog.d(logTag, "buildMsg--media file is error, duration is less than 1s.");
			return null;
		}
		
		// Two seconds over the configured maximum are tolerated. With a maximum of 60, a 62 s file
		// passes and is clamped to 60 below, while a 63 s file returns null.
		if (audioDuration > RKServiceBase.getInstance().getAudioMmsMaxDuration() + 2) { // 限制值加2秒
			RKCloudLog.d(logTag, "buildMsg--media file's duration is exceed.");
			return null;
		}
		
		if (audioDuration > RKServiceBase.getInstance().getAudioMmsMaxDuration()) {
			audioDuration = RKServiceBase.getInstance().getAudioMmsMaxDuration();
		}
		
		AudioMessage audioMessage = new AudioMessage();
		audioMessage.msgSerialNum = ChatFileUtils.nextMsgSerialNum();
		audioMessage.sessionId = sessionId;
		audioMessage.direction = 1;
		audioMessage.sender = uid;
		audioMessage.status = 0;
		audioMessage.msgTime = System.currentTimeMillis() / 1000;
		audioMessage.createdTime = System.currentTimeMillis();
		audioMessage.fileSize = audioFile.length();
		audioMessage.duration = audioDuration;
		// The local path comes from buildFilePath with the source file, the serial number
		// generated above and the "audios" category.
		audioMessage.filePath = RKServiceChatBaseMessage.buildFilePath(audioFile, audioMessage.msgSerialNum, "audios");
		audioMessage.fileName = ChatFileUtils.getFileName(filePath);
		audioMessage.serviceObj = RKServiceChatMessageManager.getInstance().getCurrServiceInfo();
		
		return audioMessage;
	}
	
	/**
	 * 内部接口，组成接收消息体
	 * @param jsonObject 接收到 的信令整个json结构
	 * @return 返回被构造的AudioMessage对象，如果失败返回null
	 */
	public static AudioMessage buildReceivedMsg(JSONObject jsonObject, RKServiceChatService serviceObj){
		String sessionId = jsonObject.optString("chatid");
		String msgId = jsonObject.optString("msgid");
		String sender = jsonObject.optString("sender");
		int duration = jsonObject.optInt("duration");
		long msgTime = jsonObject.optLong("time"); 
	
		// optString and optInt give an empty string or 0 for absent keys, so a missing chatid,
		// sender, msgid or duration fails this check.
		if (TextUtils.isEmpty(sessionId) ||sessionId.length()>50 || TextUtils.isEmpty(sender) || TextUtils.isEmpty(msgId) || duration<=0) {// 会话id、发送者、msgId或时长无效时返回空
			RKCloudLog.d(logTag, "buildReceivedMsg--params are error.");
			return null;
		}
		
		// /////以下开始组装消息
		AudioMessage audioMessage = new AudioMessage();
		audioMessage.msgSerialNum = msgId;
		audioMessage.sessionId = sessionId;
		audioMessage.sender = sender;
		// A case-insensitive match with the own uid marks an echo of this user's message, which
		// gets direction 1 and status 7; any other sender gives direction 2 and status 3.
		if (sender.equalsIgnoreCase(RKServiceChat.getUid())) {
			audioMessage.direction = 1;
			audioMessage.status = 7;
		} else {
			audioMessage.direction = 2;
			audioMessage.status = 3;
		}
		// A missing or non-positive time falls back to the current time in seconds.
		audioMessage.msgTime = (msgTime <= 0 ? System.currentTimeMillis()/1000 : msgTime);
		audioMessage.createdTime = System.currentTimeMillis();
		audioMessage.dfsFilePath = jsonObject.optString("fp");
		audioMessage.fileSize = jsonObject.optLong("size");
		audioMessage.fileName = jsonObject.optString("fname");
		audioMessage.duration = duration;
		audioMessage.serviceObj = serviceObj;
		
		return audioMessage;
	}

}
