package com.calvodor.chat;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.io.File;
import java.util.Locale;

/**
 * 多媒体音频消息
 */
public class AudioMessage extends RKCloudChatBaseMessage {

	public static final String TYPE = "AUDIO";
	private static final String TAG = AudioMessage.class.getSimpleName();

	/** 获取音频文件時长
	 * @return >0
	 */
	public int getDuration() {
		return mDuration;
	}
	
	/** 获取消息附件 id
	 */
	public long getFileId() {
		return mFileId;
	}
	
	/** 获取消息附件本地路径
	 */
	public String getFilePath() {
		return mFilePath;
	}
	
	/** 获取附件名
	 */
	public String getFileName() {
		return mFileName;
	}
	
	/** 获取消息附件大小
	 */
	public long getFileSize() {
		return mFileSize;
	}

	/** 构造一条发送语音消息
	 * @param chatId 聊天对象 id
	 * @param filePath 用户待发送的语音文件路径
	 * @return {@link AudioMessage}对象或者 null：表示语音消息体不合法，Log输出中将有提示
	 */
	public static AudioMessage buildMsg(String chatId, String filePath) {
	    return buildMessage(chatId, filePath, false);
	}
	
	/** 构造一条转发的语音消息
     * @param chatId 聊天对象 id
     * @param filePath 用户待发送的语音文件路径
     * @return {@link AudioMessage}对象或者 null：表示语音消息体不合法，Log输出中将有提示
     */
    public static AudioMessage buildForwardMsg(String chatId, String filePath) {
        return buildMessage(chatId, filePath, true);
    }

	/** 构造一条接收的语音消息
	 * @param chatId 聊天对象 id
	 * @param sender 消息发送者
	 * @param msgSerialNum 消息序列号
	 * @param fileId 语音文件id
	 * @param fileName 语音文件名
	 * @param fileSize 语音文件大小
	 * @param duration 多媒体时长
	 * @param msgTime 消息生成时间：单位是秒
	 * @return {@link AudioMessage}对象或者 null：表示语音消息体不合法，Log输出中将有提示
	 */
	public static AudioMessage buildReceivedMsg(String chatId, String sender, String msgSerialNum, long fileId, String fileName, long fileSize,
			int duration, long msgTime) {
		// if the parameters are error, we don't do anything
		if(TextUtils.isEmpty(chatId) || chatId.length()>50 ||
				TextUtils.isEmpty(sender) ||
				TextUtils.isEmpty(msgSerialNum) ||
				TextUtils.isEmpty(fileName) || duration<=0) {
			RKCloudLog.d(TAG, "buildReceivedMsg--params are error.");
			return null;
		}else {
			AudioMessage msg = new AudioMessage();
			msg.mMsgSerialNum = msgSerialNum;
			// The chat id is lowercased here, although the other received-message builders keep
			// its case as given.
			msg.mChatId = chatId.toLowerCase(Locale.US);
			msg.mSender = sender;
			// A message whose sender is the current user, as when syncing the outbox, is stored as
			// sent and already read.
			if(sender.equalsIgnoreCase(RKCloud.getUserName())) {
				msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND;
				msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.READED;
			}else {
				msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE;
				msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED;
			}
			// message time in seconds, the current time when not given
			msg.mMsgTime = msgTime>0 ? msgTime : System.currentTimeMillis()/1000;
			
			msg.mFileId = fileId;
			msg.mFileName = fileName;
			msg.mFileSize = fileSize;
			msg.mDuration = duration;
			return msg;
		}
	}


	/** 构造一条发送/转发语音消息
     * @param chatId 聊天对象 id
     * @param filePath 用户待发送的语音文件路径
     * @param forward true 转发
     * @return {@link AudioMessage}对象或者 null：表示语音消息体不合法，Log输出中将有提示
     */
	private static AudioMessage buildMessage(String chatId, String filePath, boolean forward) {
		String userName = RKCloud.getUserName();
		if(TextUtils.isEmpty(chatId) || chatId.length()>50 
		        || TextUtils.isEmpty(filePath)
		        || TextUtils.isEmpty(userName)) {
		    RKCloudLog.d(TAG, "buildMsg--params are error.");
		    return null;
		}else {
			File file = new File(filePath);
	        // Rejects a path that is missing, that is a directory, or that points to an empty
	        // file.
	        if(!file.exists() || !file.isFile() || 0==file.length()) {
	            RKCloudLog.d(TAG, "buildMsg--media file is null or not exist, or not real file. ");
	            return null;
	        }
	        // check the file length
	        if(file.length() > RKCloud.getMediaMmsMaxSize()) {
	            RKCloudLog.d(TAG, "buildMsg--media file's length beyond maximum value. ");
	            return null;
	        }
		    // check the file duration
	        int duration = 0;
	        MediaPlayer player = null;
	        try {
	            player = new MediaPlayer();
	            player.setDataSource(filePath);
	            player.prepare();
	            // record file's duration, unit is second ,round down
	            duration = (int) Math.floor(player.getDuration() / 1000.f);
	        }
	        catch (Exception e) {
	            RKCloudLog.d(TAG, "get media file's duration exception, info=" + e.getMessage());
	            // If probing fails, the duration stays 0 and the message is rejected below; the
	            // player is always released.
	            e.getStackTrace();
	        }
	        finally {
	            if(null != player) {
	                player.reset();
	                player.release();
	            }
	        }
	        if(duration <= 0) {
	            RKCloudLog.d(TAG, "buildMsg--media file is error, duration is less than 1s.");
	            return null;
	        }else if(duration > RKCloud.getAudioMmsMaxDuration()+ 2) { // up to 2 seconds over the maximum are tolerated
	            RKCloudLog.d(TAG, "buildMsg--media file's duration is exceed.");
	            return null;
	        }
	        duration = duration>RKCloud.getAudioMmsMaxDuration() ? RKCloud.getAudioMmsMaxDuration() : duration;
	        
			AudioMessage msg = new AudioMessage();
			msg.mMsgSerialNum = FileUtils.createUniqueId();
			// Unlike the file and custom builders, the audio builder keeps the chat id's case as
			// given.
			msg.mChatId = chatId;
			msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND;
			
			msg.mSender = userName;
			msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING;
			// message time in seconds
			msg.mMsgTime = System.currentTimeMillis()/1000;
			// mMsgTime is in seconds while mCreatedTime is in milliseconds.
			msg.mCreatedTime = System.currentTimeMillis();
			

			msg.mFileSize = file.length();
			msg.mDuration = duration;
			msg.mFileName = FileUtils.getFileName(filePath);
			// The file's local path is worked out from the new serial number under "audios", and
			// the forward flag is passed along with it.
			msg.mFilePath = copyMediaFile(file, msg.mMsgSerialNum, forward, "audios");
			return msg;
		}
	}
	
	@Override
	public String getType() {
		return TYPE;
	}
}
