/*
 * Builds video chat messages in two ways: outgoing ones from a local file, and received ones from
 * values the caller already has. The outgoing path checks the chat ID, the current user name, the
 * file and its size, then reads the playback length with MediaPlayer and compares it with the
 * configured maximum. It then places the file through resolveStoragePath and writes a 200x200 JPEG
 * thumbnail beside the other chat video files. Any failed check logs a debug line and returns null
 * instead of throwing, so callers must test the result.
 */
package com.calvodor.live.foundation.chat.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.calvodor.live.foundation.chat.db.ChatMessageManagerImpl;
import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class RKLiveVideoMessage extends RKLiveCloudChatBaseMessage {
	
	private static final String logTag=RKLiveVideoMessage.class.getSimpleName();
	
	public static final String TYPE = "VIDEO";
	
	/**
	 * 创建视频消息
	 *
	 * @param mChatId
	 *            发送视频消息目标ID，可以是聊天ID，可以是群聊ID
	 * @param mFilePath
	 *            待发送的视频的文件路径
	 * @return RKLiveVideoMessage
	 *            本地视频消息对象
	 */
	public static RKLiveVideoMessage buildMsg(String mChatId, String mFilePath) {
		// Shares all checks with buildForwardMsg; the only difference is the false forward flag
		// handed on to resolveStoragePath.
		return buildFileMessage(mChatId, mFilePath, false);
	}
	
	/**
	 * 按照转发消息形式，创建视频消息
	 * @param mChatId
	 *            发送视频消息目标，可以是聊天ID，可以是群聊ID
	 * @param mFilePath
	 *            待发送的视频的文件路径
	 * @return RKLiveVideoMessage
	 *            本地视频消息对象.
	 */
	public static RKLiveVideoMessage buildForwardMsg(String mChatId, String mFilePath) {
		return buildFileMessage(mChatId, mFilePath, true);
	}

	/**
	 * 创建收到的视频消息
	 * @param mChatId
	 *            消息所属聊天ID
	 * @param mSender
	 *            消息发送者
	 * @param mMsgSerialNum
	 *            消息的流水号
	 * @param mFileId
	 *            视频文件下载索引
	 * @param mThumbFileId
	 *            缩略图文件下载索引
	 * @param mFileName
	 *            收到消息的视频的文件名
	 * @param mFileSize
	 *            收到消息的视频的文件大小，单位为字节
	 * @param mDuration
	 *            收到消息的视频播放的时长,单位为秒
	 * @param mMsgTime
	 *            消息的接收时间
	 * @return RKLiveVideoMessage
	 *            接收视频消息对象.
	 */
	public static RKLiveVideoMessage buildReceivedMsg(String mChatId, String mSender, String mMsgSerialNum,
													  long mFileId, long mThumbFileId, String mFileName, long mFileSize,
													  int mDuration, long mMsgTime) {
		// 形成本地消息对象
		if (TextUtils.isEmpty(mChatId) || TextUtils.isEmpty(mSender) || TextUtils.isEmpty(mMsgSerialNum) || TextUtils.isEmpty(mFileName)
				|| mDuration <= 0) {
			// Any empty string, or a duration of zero or less, rejects the message; the file IDs
			// and the size are not checked.
			RKLiveCloudLog.d(logTag, "buildReceivedMsg--params are error.");
			return null;
		}
		
		RKLiveVideoMessage mBuildMsg = new RKLiveVideoMessage();
		mBuildMsg.mMsgSerialNum = mMsgSerialNum;
		// Chat IDs are lower-cased with a fixed locale, so the same ID gives the same key whatever
		// the device language.
		mBuildMsg.mChatId = mChatId.toLowerCase(Locale.US);
		mBuildMsg.mSender = mSender;
		// A message whose sender matches the logged-in user, ignoring case, is stored as sent and
		// already read rather than as incoming.
		if (mSender.equalsIgnoreCase(RKLiveCloud.getUserName())) {
			mBuildMsg.mDirection = MSG_DIRECTION.SEND;
			mBuildMsg.mStatus = MSG_STATUS.READED;	
		} else {
			mBuildMsg.mDirection = MSG_DIRECTION.RECEIVE;
			mBuildMsg.mStatus = MSG_STATUS.RECEIVE_RECEIVED;
		}

		// Times are in seconds; a time of zero or less falls back to now, e.g. 0 becomes
		// currentTimeMillis() / 1000.
		mBuildMsg.mMsgTime = (mMsgTime <= 0 ? System.currentTimeMillis() / 1000 : mMsgTime);
		mBuildMsg.mFileId = mFileId;
		mBuildMsg.mFileName = mFileName;
		mBuildMsg.mFileSize = mFileSize;
		mBuildMsg.mDuration = mDuration;
		mBuildMsg.mThumbFileId = mThumbFileId;
		
		return mBuildMsg;
	}
	
	private static RKLiveVideoMessage buildFileMessage(String mChatId, String mFilePath, boolean isForward) {
		String sMyUserName = RKLiveCloud.getUserName();
		// 开发者填写的聊天号码不能为空，并且如用户名又不能为null和空字符串
		// 参数错误
		if (TextUtils.isEmpty(mChatId) || mChatId.length() > 50 || TextUtils.isEmpty(mFilePath) ||TextUtils.isEmpty(sMyUserName)) {
			RKLiveCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}

		File mFile = new File(mFilePath);
		// 检查文件是否存在,本地视频文件是否完整
		if (!mFile.exists() || !mFile.isFile() || 0 == mFile.length()) {
			RKLiveCloudLog.d(logTag, "buildMsg--media file is null or not exist, or not real file. ");
			return null;
		}
		
		// 判断消息的大小是否超过限制
		if (mFile.length() > RKLiveCloud.getMediaMmsMaxSize()) {
			RKLiveCloudLog.d(logTag, "buildMsg--media file's length beyond maximum value. ");
			return null;
		}

		MediaPlayer mPlayer = null;
		
		// 获取视频文件的播放时长
		int mVideoDuration = 0;
		
		// MediaPlayer is used only to read the duration; prepare() runs synchronously, and any
		// failure leaves the duration at 0, so the check below rejects the file.
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(mFilePath);
			mPlayer.prepare();
			// 获取视频的时间长度，单位为秒，小数部分舍去
			mVideoDuration = (int) Math.floor(mPlayer.getDuration() / 1000F);
		} catch (Exception e) {
			RKLiveCloudLog.d(logTag, "get media file's duration exception, info=" + e.getMessage());
			e.getStackTrace();
		} finally {
			if (mPlayer != null) {
				mPlayer.reset();
				mPlayer.release();
			}
		}
		
		// 判断视频文件的正确性
		if (mVideoDuration <= 0) {
			// Milliseconds are floored to whole seconds, so a clip of 999 ms gives 0 and is
			// rejected here, while 2999 ms gives 2.
			RKLiveCloudLog.d(logTag, "buildMsg--media file is error, duration is less than 1s.");
			return null;
		}
		
		// 判断视频时长是否超过限制
		if (mVideoDuration > RKLiveCloud.getVideoMmsMaxDuration() + 2) {
			// Two seconds of slack are allowed: with a maximum of 60, a 62 s clip passes and a 63
			// s clip is rejected.
			RKLiveCloudLog.d(logTag, "buildMsg--media file's duration is exceed.");
			return null;
		}

		// 如果时间大于设置的最大值，则设置为最大值
		int mRealDuration = mVideoDuration > RKLiveCloud.getVideoMmsMaxDuration() ? RKLiveCloud.getVideoMmsMaxDuration() : mVideoDuration;
		
		// The duration stored on the message is the capped value, so the 62 s clip from above is
		// recorded as 60 s.
		RKLiveVideoMessage mVideoMsg = new RKLiveVideoMessage();
		// The new serial number is passed to resolveStoragePath and also names the thumbnail file.
		mVideoMsg.mMsgSerialNum = FileUtils.generateId();
		mVideoMsg.mChatId = mChatId.toLowerCase(Locale.US);
		mVideoMsg.mDirection = MSG_DIRECTION.SEND;
		mVideoMsg.mSender = sMyUserName;
		mVideoMsg.mStatus = MSG_STATUS.SEND_SENDING;
		mVideoMsg.mMsgTime = System.currentTimeMillis() / 1000;
		mVideoMsg.mCreatedTime = System.currentTimeMillis();

		mVideoMsg.mFileSize = mFile.length();
		mVideoMsg.mDuration = mRealDuration;
		mVideoMsg.mFileName = FileUtils.getFileName(mFilePath);

		
		// 将视频文件拷贝到SDK文件目录位置
		mVideoMsg.mFilePath = resolveStoragePath(mFile, mVideoMsg.mMsgSerialNum, isForward,
				"videos");
		
		// 对源文件提取视频剪切图片
		mVideoMsg.mThumbPath = createThumbnail(mVideoMsg.mMsgSerialNum, mVideoMsg.mFilePath);
		
		// The thumbnail is made from the path returned by resolveStoragePath, not the source path;
		// an empty result means no frame could be extracted or written, and the whole message is
		// dropped.
		if (TextUtils.isEmpty(mVideoMsg.mThumbPath)) {
			RKLiveCloudLog.d(logTag, "buildMsg--please check if your media file's type is correct.");
			return null;
		}
		
		Bitmap mThumbBm = null;
		
		try {
			mThumbBm = BitmapFactory.decodeFile(mVideoMsg.mThumbPath);
			if (mThumbBm != null) {
				JSONObject mObject = new JSONObject();
				// 设置视频缩略图的宽高为实际的宽高
				// 注意，此处的宽高设置为像素值，不经过密度换算
				mObject.put("width", mThumbBm.getWidth());
				mObject.put("height", mThumbBm.getHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放位图，位图通常都是非常大
			if (mThumbBm != null && !mThumbBm.isRecycled()) {
				mThumbBm.recycle();
			}
		}

		return mVideoMsg;
	}
	
	public String getThumbPath() {
		return mThumbPath;
	}
	
	public int getDuration() {
		return mDuration;
	}
	
	public long getFileId() {
		return mFileId;
	}
	
	public String getFilePath() {
		return mFilePath;
	}
	
	public String getFileName(){
		return mFileName;
	}
	
	public long getFileSize(){
		return mFileSize;
	}
	
	public int getImageWidth() {
		return mImageWidth;
	}
	
	public int getImageHeight() {
		return mImageHeight;
	}

	/**
	 * Writes the thumbnail to the chat directory path followed by videos/<serial>_thumb and
	 * returns its absolute path, or an empty string when the directory can't be made, no frame is
	 * found, or writing throws.
	 */
	private static String createThumbnail(String mMsgSerialNum, String filepath) {
		File mThumbnailFile = new File(String.format("%s%s/%s_thumb", ChatMessageManagerImpl.getManager().getChatDirPath(), "videos", mMsgSerialNum));
		if (!mThumbnailFile.getParentFile().exists()) {
			if (!mThumbnailFile.getParentFile().mkdirs()) {
				return "";	
			}
		}
		
		Bitmap mThumbnailBm=null;
		FileOutputStream mOutStream = null;
		
		try {
			// 获取视频的微型缩略图（kind 为 3）
			mThumbnailBm = ThumbnailUtils.createVideoThumbnail(filepath, 3);
			// createScaledBitmap forces exactly 200x200, so a 16:9 frame has its proportions
			// changed rather than being cropped.
			if (mThumbnailBm != null) {
				// 缩放为 200x200
				mThumbnailBm = Bitmap.createScaledBitmap(mThumbnailBm, 200, 200, true);
				// 将位图数据写入文件系统
				mOutStream = new FileOutputStream(mThumbnailFile);
			    mThumbnailBm.compress(Bitmap.CompressFormat.JPEG, 100, mOutStream);
				
				// Returning here still runs the finally block, which closes the stream and
				// recycles the scaled bitmap after the JPEG is written.
				return mThumbnailFile.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mOutStream != null) {
				try {
					mOutStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (mThumbnailBm != null) {
				mThumbnailBm.recycle();
			}
		}
		
		return "";
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
