/*
 * Builds image chat messages in three ways: sending a local file, forwarding, and wrapping
 * metadata that was received. For the send and forward paths, buildMsgInternal checks the chat id,
 * the path and the current user, and rejects files larger than RKLiveCloud.getMediaMmsMaxSize().
 * It then fills the base message fields, resolves a storage path, and writes a JPEG thumbnail
 * through createThumbnail, which relies on calculateSampleSize and readExifRotation. Width and
 * height come from a bounds-only decode of the stored file after the thumbnail has been written.
 * Received messages skip all file work and only copy the supplied fingerprints, size and
 * dimensions.
 */
package com.calvodor.live.foundation.chat.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.calvodor.live.foundation.chat.db.ChatMessageManagerImpl;
import com.calvodor.live.foundation.chat.util.FileUtils;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** 
 * 图片消息
 */
public class RKLiveImageMessage extends RKLiveCloudChatBaseMessage {
	private static final String IMAGE_LOG_TAG = "RKLiveImageMessage";
	public static final String TYPE = "IMAGE"; // 图片
	
	/**
	 * 返回图片本地路径
	 */
	public String getThumbPath() {
		return mThumbPath;
	}
	
	public long getFileId() {
		return mFileId;
	}
	
	public String getFilePath() {
		return mFilePath;
	}
	
	/**
	 * Returns extra, which buildReceivedMsg fills with the thumbnail fingerprint.
	 */
	public String getFpThumb() {
		return extra;
	}
	
	public String getFileName() {
		return mFileName;
	}
	
	public long getFileSize() {
		return mFileSize;
	}
	
	public int getImageWidth() {
		return mImageWidth;
	}
	
	public int getImageHeight() {
		return mImageHeight;
	}
	
	/**
	 * 构建发送图片消息，包括聊天id、发送图片路径
	 * @param chatId
	 * @param fileName
	 */
	public static RKLiveImageMessage buildMsg(String chatId, String fileName) {
		return buildMsgInternal(chatId, fileName, false);
	}
	
	/**
	 * 构建转发图片消息，包括聊天id、之前接收到的图片id
	 * @param chatId
	 * @param msgSerialNum
	 */
	public static RKLiveImageMessage buildForwardMsg(String chatId, String msgSerialNum) {
		// The serial number is passed in the file-path position. buildMsgInternal therefore still
		// requires it to name an existing, non-empty file, and isForward=true is handed on to
		// resolveStoragePath.
		return buildMsgInternal(chatId, msgSerialNum, true);
	}
	
	/**
	 * 构造接收到的图片消息
	 * @param chatId
	 * @param sender
	 * @param msgSerialNum
	 * @param msgTime
	 * @param fileId
	 * @param fpOrigin 文件指纹
	 * @param fpThumb 缩略图指纹
	 */
	public static RKLiveImageMessage buildReceivedMsg(String chatId, String sender,
			String msgSerialNum, long fileId, String fileName, long fileSize, 
			long msgTime, int imageWidth, int imageHeight, 
			String fpOrigin, String fpThumb) {
		// Only these four strings are checked, and any empty one returns null. The file id, size,
		// dimensions and fingerprints are stored without validation.
		if(TextUtils.isEmpty(chatId) || TextUtils.isEmpty(sender) || TextUtils.isEmpty(msgSerialNum)
				|| TextUtils.isEmpty(fileName)) {
			RKLiveCloudLog.d(IMAGE_LOG_TAG, "buildReceivedMsg--params are error.");
			return null;
		}
			
		RKLiveImageMessage msg = new RKLiveImageMessage();
		msg.mMsgSerialNum = msgSerialNum;
		msg.mChatId = chatId;
		msg.mSender = sender;
		// A sender that matches the logged-in user, ignoring case, is one of our own messages
		// coming back. It is marked SEND and already READED instead of received.
		if(sender.equalsIgnoreCase(RKLiveCloud.getUserName())){
			msg.mDirection = MSG_DIRECTION.SEND;
			msg.mStatus = MSG_STATUS.READED;
		} else {
			msg.mDirection = MSG_DIRECTION.RECEIVE;
			msg.mStatus = MSG_STATUS.RECEIVE_RECEIVED;
		}
		
		// A missing or non-positive server time falls back to now, in seconds, the same unit the
		// send builders use for mMsgTime.
		if(msgTime <= 0) {
			msgTime = System.currentTimeMillis() / 1000;
		}
		msg.mMsgTime = msgTime;
		msg.fp = fpOrigin;
		msg.extra = fpThumb;
		msg.mFileId = fileId;
		msg.mFileName = fileName;
		msg.mFileSize = fileSize;
		msg.mImageWidth = imageWidth;
		msg.mImageHeight = imageHeight;
		return msg;
	}
	
	/**
	 * 根据聊天ID、图片路径构建发送或转发图片消息
	 * 
	 * @param chatId
	 * @param fileName
	 * @param isForward 
	 */
	private static RKLiveImageMessage buildMsgInternal(String chatId, String fileName, boolean isForward) {
		RKLiveImageMessage msg = null;
		final String sender = RKLiveCloud.getUserName();
		// The chat id must be 1 to 50 characters. If this check fails, msg stays null and the
		// method returns null after logging.
		if (!TextUtils.isEmpty(chatId) && chatId.length() <= 50 && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(sender)) {
			final File imageFile = new File(fileName);
			if(imageFile.exists() && imageFile.isFile() && 0 != imageFile.length()) {
				if(imageFile.length() > RKLiveCloud.getMediaMmsMaxSize()) {
					RKLiveCloudLog.d(IMAGE_LOG_TAG, "buildMsg--media file's length beyond maximum value. ");
					return null; // 文件不能超过最大大小
				}
				
				msg = new RKLiveImageMessage();
				msg.mMsgSerialNum = FileUtils.generateId();
				// Lower-casing with Locale.US keeps the id stable whatever the device locale's
				// case rules are.
				msg.mChatId = chatId.toLowerCase(Locale.US);
				msg.mDirection = MSG_DIRECTION.SEND;
				msg.mSender = sender;
				msg.mStatus = MSG_STATUS.SEND_SENDING;
				// mMsgTime is in seconds, while mCreatedTime keeps full milliseconds.
				msg.mMsgTime = System.currentTimeMillis() / 1000;
				msg.mCreatedTime= System.currentTimeMillis();
				msg.mFileSize = imageFile.length(); // 文件大小
				msg.mFileName = FileUtils.getFileName(fileName); // 只显示文件名，无路径
				msg.mFilePath = resolveStoragePath(imageFile, msg.mMsgSerialNum, isForward, "images");
				// The thumbnail is made from the resolved storage path, not the original path. An
				// empty result means that path could not be decoded or written, so the message is
				// dropped as not an image.
				msg.mThumbPath = createThumbnail(msg.mMsgSerialNum, msg.mFilePath);
				
				if(TextUtils.isEmpty(msg.mThumbPath)){
					RKLiveCloudLog.d(IMAGE_LOG_TAG, "buildMsg--please check if your media file's type is correct.");
					return null;
				}
				
				Bitmap bmp = null;
                try {    
                    BitmapFactory.Options options = new BitmapFactory.Options();    
                    // Bounds-only decoding reads just the header, so decodeFile returns null and
                    // options carries the pixel size. The stored width and height are the raw file
                    // size, before any EXIF rotation.
                    options.inJustDecodeBounds = true;    
                    
                    bmp = BitmapFactory.decodeFile(msg.mFilePath, options);    
                    msg.mImageWidth = options.outWidth;    
                    msg.mImageHeight = options.outHeight;    
                }
                catch (Exception e) {    
                	e.printStackTrace(); 
                }  
                finally {    
                    if(bmp != null && !bmp.isRecycled()) {
						bmp.recycle();	
					}
                }  
			} else {
				RKLiveCloudLog.d(IMAGE_LOG_TAG, "buildMsg--media file is null or not exist, or not real file. ");
				return null;
			}
		} else {
			RKLiveCloudLog.d(IMAGE_LOG_TAG, "buildMsg--params are error.");
		}
		
		return msg;
	}
	
	/**
	 * description: 创建缩略图
	 * @param msgSerialNum
	 * @param filePath
	 */
	private static String createThumbnail(String msgSerialNum, String filePath) {
		// The thumbnail goes to "<chatDir>images/<serial>_thumb". The format adds no separator
		// between the chat directory and "images".
		File thumbFile = new File(String.format("%s%s/%s_thumb", ChatMessageManagerImpl.getManager().getChatDirPath(), 
				"images", msgSerialNum));
		
		if (!thumbFile.getParentFile().exists()) {
			if (!thumbFile.getParentFile().mkdirs()) {
				return "";
			}
		}
		
		Bitmap rotatedBitmap = null;
		FileOutputStream outputStream = null;
		Bitmap origBitmap = null;
		try {			
			BitmapFactory.Options bmOptionsT = new BitmapFactory.Options();
			bmOptionsT.inPurgeable = true;
			
			// This is a two-pass decode: the first pass reads only the dimensions, and the second
			// decodes pixels at the sample size computed from them.
			bmOptionsT.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bmOptionsT);
			
			bmOptionsT.inJustDecodeBounds = false;
			// For a 4000x3000 photo calculateSampleSize gives 20. BitmapFactory rounds that down
			// to a power of two, 16, so it decodes about 250x187.
			bmOptionsT.inSampleSize = calculateSampleSize(bmOptionsT.outWidth, bmOptionsT.outHeight);
			origBitmap = BitmapFactory.decodeFile(filePath, bmOptionsT); // 按照sampleSize加载出来的bitmap
			if(origBitmap == null) {
				return "";
			}
			
			// 旋转矫正
			int rotation = readExifRotation(filePath);
			
			final Matrix matrix = new Matrix();
			// This shrinks the image so its longer side is 200 while keeping the aspect ratio.
			// Example: for 250x187, widthFactor is 0.8 and heightFactor is about 1.07. The width
			// branch is taken, giving 200x149.
			if(origBitmap.getWidth() > 200 || origBitmap.getHeight() > 200) {
				float widthFactor = 200 / (float) origBitmap.getWidth();
	            float heightFactor = 200 / (float) origBitmap.getHeight();
	            origBitmap = heightFactor < widthFactor ? 
            			Bitmap.createScaledBitmap(origBitmap, (int)(heightFactor * origBitmap.getWidth()), 200, true) : 
        				Bitmap.createScaledBitmap(origBitmap, 200, (int)(widthFactor * origBitmap.getHeight()), true);
			}
			// Rotating about the centre, with filtering in createBitmap, gives output whose width
			// and height are swapped for 90 and 270.
			if (rotation != 0) {
				matrix.setRotate(rotation, origBitmap.getWidth()/2f, origBitmap.getHeight()/2f);
			}
			
			rotatedBitmap = Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
			// With an identity matrix, createBitmap can return the source itself. Recycling only
			// when the two differ keeps the bitmap that is about to be compressed alive.
			if (rotatedBitmap != origBitmap && !origBitmap.isRecycled()) {
				origBitmap.recycle();
			}
			
			outputStream = new FileOutputStream(thumbFile);
			// The thumbnail is always written as JPEG at quality 100, whatever the source format.
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} catch (Exception e) {
			// Any decode or write failure yields "", which buildMsgInternal treats as invalid
			// media.
			e.getStackTrace();
			return "";
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The bitmap is recycled after the stream is closed. The thumbnail file on disk
			// remains.
			if(rotatedBitmap != null) {
				rotatedBitmap.recycle();
			}
		}
		
		return thumbFile.getAbsolutePath();
	}
	
	/**
	 * 创建缩略图时，计算bitmap缩略比例
	 * @param width
	 * @param height
	 */
	private static int calculateSampleSize(int width, int height) {
        // Finds the largest i with i*200 <= the longer side, with a floor of 1. A side of 4000
        // stops at i=21 (4200>4000) and gives 20. A side of 150, or 0 after a failed decode, gives
        // 0, which is clamped to 1.
        final int maxPixels = Math.max(width, height);
        final int requestedSize = Math.max(200, 200);
        int inSampleSize = 1;
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if (i * requestedSize > maxPixels) {
            	inSampleSize = i - 1;
                break;
            }
        }
        if (inSampleSize <= 0) {
        	inSampleSize = 1;
		}
        
        return inSampleSize;
    }
	
	/**
	 * 获取图片的旋转角度
	 * @param filepath
	 */
	private static int readExifRotation(String filepath) {
		ExifInterface exif = null;
		try {
			// If reading EXIF throws, exif stays null and the rotation is 0.
			exif = new ExifInterface(filepath);
		} catch (IOException e1) {
			e1.getStackTrace();
		}
		
        int exifRotation = 0;
        if (exif != null) {
	        int orientation =
	                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        // Only the three plain-rotation orientations map to degrees. Normal, flipped and
	        // transposed values all give 0.
	        if (orientation != -1) {
	            switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                	exifRotation = 270;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                	exifRotation = 180;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                	exifRotation = 90;
	                    break;
	                default:
	                	exifRotation = 0;
	                    break;
	            }
	        }
        }
        
        return exifRotation;
    }
	
	@Override
	public String getType() {
		return TYPE;
	}
}
