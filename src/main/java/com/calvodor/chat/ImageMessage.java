/*
 * Builds image chat messages and keeps their file metadata. Outgoing and forwarded images go
 * through createMsgInternal, which checks the parameters and the file, then takes the file path
 * that copyMediaFile returns. From that path it writes a JPEG thumbnail of at most 200 pixels per
 * side, turned to match the EXIF orientation, and reads the full image size. Incoming images are
 * built straight from the values the caller supplies, and no file work is done for them. Every
 * builder returns null on bad input rather than throwing.
 */
package com.calvodor.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.calvodor.chat.impl.ChatManagerImpl;
import com.calvodor.chat.storage.FileUtils;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.RKCloudLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImageMessage extends RKCloudChatBaseMessage {
	private static final String logTag = ImageMessage.class.getSimpleName();
	
	private static final int SMALL_IMAGE_WIDTH_HEIGHT = 200;
		
	public static final String TYPE = "IMAGE";

	@Override
	public String getType() {
		return TYPE;
	}

	public String getThumbPath() {
		return mThumbPath;
	}
	
	public long getFileId() {
		return mFileId;
	}
	
	public String getFilePath() {
		return mFilePath;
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

	public static ImageMessage buildMsg(String chatId, String filePath) {
		return createMsgInternal(chatId, filePath, false);
	}
	
    public static ImageMessage buildForwardMsg(String chatId, String filePath) {
        return createMsgInternal(chatId, filePath, true);
    }

    public static ImageMessage buildReceivedMsg(String mChatId, String mSender, String mMsgSerialNum, long mFileId, String mFileName, long mFileSize, long msgTime, int mImageWidth, int mImageHeight) {
        if(TextUtils.isEmpty(mChatId) || 
                TextUtils.isEmpty(mSender) || 
                TextUtils.isEmpty(mMsgSerialNum) ||
                TextUtils.isEmpty(mFileName)) {
            RKCloudLog.d(logTag, "buildReceivedMsg--params are error.");
            return null;
        }

        ImageMessage imageMsg = new ImageMessage();
        imageMsg.mMsgSerialNum = mMsgSerialNum;
        imageMsg.mChatId = mChatId;
        imageMsg.mSender = mSender;
        // A message whose sender matches the logged-in user, ignoring case, is treated as one this
        // account sent, for example from another device. It is marked SEND and READED instead of
        // RECEIVE and RECEIVE_RECEIVED.
        if(mSender.equalsIgnoreCase(RKCloud.getUserName())) {
            imageMsg.mDirection = MSG_DIRECTION.SEND;
            imageMsg.mStatus = MSG_STATUS.READED;
        } else {
            imageMsg.mDirection = MSG_DIRECTION.RECEIVE;
            imageMsg.mStatus = MSG_STATUS.RECEIVE_RECEIVED;
        }

        // Message times are in seconds, so a missing or non-positive time becomes the current time
        // divided by 1000.
        imageMsg.mMsgTime = msgTime > 0 ? msgTime : System.currentTimeMillis() / 1000;
        imageMsg.mFileId = mFileId;
        imageMsg.mFileName = mFileName;
        imageMsg.mFileSize = mFileSize;
        imageMsg.mImageWidth = mImageWidth;
        imageMsg.mImageHeight = mImageHeight;
        
        return imageMsg;
    }

	private static ImageMessage createMsgInternal(String chatId, String filePath, boolean isForward) {
		String mSender = RKCloud.getUserName();
		// The chat id is capped at 50 characters, and a null or empty sender means no user is
		// logged in, so nothing is built.
		if (TextUtils.isEmpty(chatId) || chatId.length() > 50 || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mSender)) {
			RKCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}
		
		File file = new File(filePath);
		// Directories, missing paths and zero-length files are rejected before the size limit is
		// checked.
		if(!file.exists() || !file.isFile() || file.length() == 0){
			RKCloudLog.d(logTag, "buildMsg--media file is null or not exist, or not real file. ");
			return null;
		} 
		
		if(file.length() > RKCloud.getMediaMmsMaxSize()){
			RKCloudLog.d(logTag, "buildMsg--media file's length beyond maximum value. ");
			return null;
		}
		
		ImageMessage imageMsg = new ImageMessage();
		imageMsg.mMsgSerialNum = FileUtils.createUniqueId();
		// The chat id is stored lower-cased with Locale.US so that ids compare the same whatever
		// the device locale.
		imageMsg.mChatId = chatId.toLowerCase(Locale.US);
		imageMsg.mDirection = MSG_DIRECTION.SEND;
		imageMsg.mSender = mSender;
		imageMsg.mStatus = MSG_STATUS.SEND_SENDING;
		// mMsgTime is in seconds, while mCreatedTime keeps milliseconds from the same clock.
		imageMsg.mMsgTime = System.currentTimeMillis()/1000;
		imageMsg.mCreatedTime = System.currentTimeMillis();
		imageMsg.mFileSize = file.length();
		imageMsg.mFileName = FileUtils.getFileName(filePath);
		
		// The thumbnail and the dimensions below are read from the path copyMediaFile returns, not
		// from the caller's path. If no thumbnail can be written, for example because the file is
		// not a decodable image, no message is returned.
		imageMsg.mFilePath = copyMediaFile(file, imageMsg.mMsgSerialNum, isForward, "images");
		imageMsg.mThumbPath = saveThumbnail(imageMsg.mMsgSerialNum, imageMsg.mFilePath);
		if(TextUtils.isEmpty(imageMsg.mThumbPath)){
			RKCloudLog.d(logTag, "buildMsg--please check if your media file's type is correct.");
			return null;
		}
		
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
			// allocating pixels, so the full image size is recorded cheaply. The bitmap stays
			// null, which is why the recycle below is only guarded.
			opts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(imageMsg.mFilePath, opts);
			
			imageMsg.mImageWidth = opts.outWidth;
			imageMsg.mImageHeight = opts.outHeight;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		
		return imageMsg;
	}
	
	/**
	 * Writes the thumbnail as a file named after the message id with a _thumb suffix, under the
	 * images folder of the chat directory. Returns its absolute path, or an empty string if the
	 * folder cannot be made or any decode or write step fails.
	 */
	private static String saveThumbnail(String mMsgId, String filePath) {
		File cachedFile = new File(String.format("%s%s/%s_thumb", 
                ChatManagerImpl.getInstance().getChatDir(), "images", mMsgId));
		if(!cachedFile.getParentFile().exists()) {
			if(!cachedFile.getParentFile().mkdirs()) {
				return "";
			}
		}
		
		FileOutputStream fOut = null;
		Bitmap tempBitmap = null;
		Bitmap originalBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			// This is a two-pass decode. The first pass reads only the size, so the sample size
			// can be chosen before the second pass loads a reduced bitmap. BitmapFactory rounds a
			// sample size down to a power of two.
			options.inJustDecodeBounds = true;
			originalBitmap = BitmapFactory.decodeFile(filePath, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight);
			originalBitmap = BitmapFactory.decodeFile(filePath, options);
			
			if(originalBitmap == null){
				return "";
			}
			
			int degrees = readExifRotation(filePath);
			
			Matrix matrix = new Matrix();
			int imageMaxWidth = SMALL_IMAGE_WIDTH_HEIGHT;
			int imageMaxHeight = SMALL_IMAGE_WIDTH_HEIGHT;
			
			// Scales by the smaller ratio so the longer side becomes exactly 200 and the aspect
			// ratio is kept. For a 300x150 bitmap, scaleWidth is 0.667 and scaleHeight is 1.333,
			// so the result is 200x100.
			if (originalBitmap.getWidth() > imageMaxWidth || originalBitmap.getHeight() > imageMaxHeight) {
				float scaleWidth = (float) imageMaxWidth / originalBitmap.getWidth();
				float scaleHeight = (float) imageMaxHeight / originalBitmap.getHeight();

				if (scaleHeight < scaleWidth) {
					originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * scaleHeight), SMALL_IMAGE_WIDTH_HEIGHT, true);
				} else {
					originalBitmap = Bitmap.createScaledBitmap(originalBitmap, SMALL_IMAGE_WIDTH_HEIGHT, (int) (originalBitmap.getHeight() * scaleWidth), true);
				}
			}

			// Rotation is applied after scaling, about the bitmap centre. For 90 or 270 degrees
			// the output width and height swap, so 200x100 becomes 100x200.
			if (degrees != 0) {
				matrix.setRotate(degrees, (float) originalBitmap.getWidth() / 2, (float) originalBitmap.getHeight() / 2);
			}
			
			tempBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
			
			// createBitmap can return the same object when the matrix changes nothing. The source
			// is freed only when a new bitmap was made, and the finally block recycles tempBitmap
			// after the JPEG is written.
			if(tempBitmap != originalBitmap){
				if(!originalBitmap.isRecycled())
					originalBitmap.recycle();
			}
			
			fOut = new FileOutputStream(cachedFile);
			tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			
			return cachedFile.getAbsolutePath();
		} catch (Exception e) {
			e.getStackTrace();
		}finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			
			if (tempBitmap != null){
				tempBitmap.recycle();
			}			
		}
		
		return "";
	}

	/**
	 * Returns the largest whole factor that keeps the longer side at or above 200, which is the
	 * floor of the longer side divided by 200, with a minimum of 1. For 4000x3000 the loop stops
	 * at j=21 (4200>4000) and returns 20. For 450 it returns 2, and for 150 the loop gives 0, so 1
	 * is returned.
	 */
	private static int calcSampleSize(int width, int height) {
		int maxParam = Math.max(width, height);
		int tolerantParam = Math.max(SMALL_IMAGE_WIDTH_HEIGHT, SMALL_IMAGE_WIDTH_HEIGHT);
		
		int inSampleSize = 1;
		for (int j = 1; j < Integer.MAX_VALUE; j++) {
			if (j * tolerantParam > maxParam) {
				inSampleSize = j - 1;
				break;
			}
		}
		
		if (inSampleSize > 0) {
			return inSampleSize;
		} else {
			return 1;
		}
	}
	
	/**
	 * Maps only the three plain-rotation EXIF orientations to 90, 180 or 270. A missing tag, an
	 * unreadable file and the other orientation values, including flipped ones, all give 0.
	 */
	private static int readExifRotation(String path) {
		ExifInterface exif = null;
		int degress = 0;
		
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.getStackTrace();
		}
		
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degress = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degress = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degress = 270;
					break;
				}
			}
		}
		
		return degress;
	}

}
