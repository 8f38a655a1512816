package com.calvodor.chat;

import android.text.TextUtils;

import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.io.File;
import java.util.Locale;

/**
 * 文件消息
 * 
 */
public class FileMessage extends RKCloudChatBaseMessage {

	public static final String TYPE = "FILE";
	private static final String TAG = FileMessage.class.getSimpleName();
	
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

	/** 构造一条发送文件消息
	 * @param chatId 聊天对象 id
	 * @param filePath 待发送文件路径（本地路径）；
	 * @return {@link FileMessage}对象或者 null：表示文件消息体不合法，Log输出中将有提示
	 */
	public static FileMessage buildMsg(String chatId, String filePath) {
	    return buildMessage(chatId, filePath, false);
	}
	
	 /** 构造一条转发文件消息
	 * @param chatId 聊天对象 id
	 * @param filePath 待发送文件路径（本地路径）；
	 * @return {@link FileMessage}对象或者 null：表示文件消息体不合法，Log输出中将有提示
	 */
    public static FileMessage buildForwardMsg(String chatId, String filePath) {
        return buildMessage(chatId, filePath, true);
    }

	/** 构造一条接收文件消息
	 * @param chatId 聊天对象 id
	 * @param sender 消息发送者
	 * @param msgSerialNum 消息序列号
	 * @param fileId 文件id
	 * @param fileName 文件名
	 * @param fileSize 文件大小
	 * @param msgTime 消息生成时间：单位是秒
	 */
	public static FileMessage buildReceivedMsg(String chatId, String sender, String msgSerialNum, long fileId,
			String fileName, long fileSize, long msgTime) {
		// if the parameters are error, we don't do anything
		if(TextUtils.isEmpty(chatId) ||
				TextUtils.isEmpty(sender) ||
				TextUtils.isEmpty(msgSerialNum) || 
				TextUtils.isEmpty(fileName)) {
			RKCloudLog.d(TAG, "buildReceivedMsg--params are error.");
			return null;
		}else {
			FileMessage msg = new FileMessage();
			msg.mMsgSerialNum = msgSerialNum;
			msg.mChatId = chatId;
			msg.mSender = sender;
			// A message sent by the current user, for example when received on another device, is
			// marked as sent and read rather than as received.
			if(sender.equalsIgnoreCase(RKCloud.getUserName())) {
				msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND;
				msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.READED;
			}else {
				msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE;
				msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.RECEIVE_RECEIVED;
			}
			// message time in seconds, the current time when not given
			msg.mMsgTime = msgTime > 0 ? msgTime : System.currentTimeMillis() / 1000;
			
			msg.mFileId = fileId;
			msg.mFileName = fileName;
			msg.mFileSize = fileSize;
			return msg;
		}
	}


	 /** 构造一条发送/转发文件消息
     * @param chatId 聊天对象 id
     * @param filePath 待发送文件路径（本地路径）；
     * @param forward true 转发；false 非转发
     * @return {@link FileMessage}对象或者 null：表示文件消息体不合法，Log输出中将有提示
     */
    private static FileMessage buildMessage(String chatId, String filePath, boolean forward) {
        String userName = RKCloud.getUserName();
        // The chat id may be at most 50 characters, the path must not be empty, and a user must be
        // logged in; a failed check returns null.
        if(TextUtils.isEmpty(chatId) || chatId.length()>50 ||
                TextUtils.isEmpty(filePath) ||
                TextUtils.isEmpty(userName)) {
            RKCloudLog.d(TAG, "buildMsg--params are error.");
            return null;
        }else {
            File file = new File(filePath);
            // Empty files and directories are rejected, as well as missing paths.
            if(!file.exists() || !file.isFile() || 0==file.length()) {
                RKCloudLog.d(TAG, "buildMsg--media file is null or not exist, or not real file. ");
                return null;
            }
            
            // check the file length
            if(file.length() > RKCloud.getMediaMmsMaxSize()) {
                RKCloudLog.d(TAG, "buildMsg--media file's length beyond maximum value. ");
                return null;
            }
            
            FileMessage msg = new FileMessage();
            msg.mMsgSerialNum = FileUtils.createUniqueId();
            // Outgoing file messages have their chat id lowercased, so they match ids stored in
            // lowercase.
            msg.mChatId = chatId.toLowerCase(Locale.US);
            msg.mDirection = RKCloudChatBaseMessage.MSG_DIRECTION.SEND;
            
            msg.mSender = userName;
            msg.mStatus = RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDING;
            // message time in seconds
            msg.mMsgTime = System.currentTimeMillis()/1000;
            msg.mCreatedTime = System.currentTimeMillis();
            
            msg.mFileSize = file.length();
            msg.mFileName = FileUtils.getFileName(filePath);
            // The local copy path is derived from the new serial number under "files", and the
            // forward flag is passed along with it.
            msg.mFilePath = copyMediaFile(file, msg.mMsgSerialNum, forward, "files");
            return msg;
        }
    }
	
	@Override
	public String getType() {
		return TYPE;
	}

}
