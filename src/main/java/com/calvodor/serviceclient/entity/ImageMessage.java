/*
 * Builds image chat messages in two ways: buildReceivedMsg fills one from a server JSON record,
 * and buildMsg prepares an outgoing message from a local picture file. The outgoing path checks
 * the file and places it in the user's chat images directory through the base class's
 * buildFilePath. It then writes a JPEG thumbnail bounded by 200 by 200 with createThumbnail, which
 * uses calculateSampleSize for a downsampled decode and readExifRotation to apply the camera
 * orientation. Width and height come from a full decode of the stored copy. Both builders return
 * null instead of a message when their checks fail.
 */
package com.calvodor.serviceclient.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.chat.ChatMessageManagerImpl;
import com.calvodor.serviceclient.util.ChatFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ImageMessage extends RKServiceChatBaseMessage {
    
    public static final String TYPE = "IMAGE";// 消息类型为图片
    public static final String MIME = "MMS";
    
    private static final String logTag = ImageMessage.class.getSimpleName();
    
    /**
     * Package-private, so messages are created only through the static builders here or by code in
     * this package.
     */
    ImageMessage() {
        super();
    }
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    /**
     * These overrides only delegate to the base class; the values they return are filled in by the
     * builders below.
     */
    @Override
    public String getThumbPath() {
        return super.getThumbPath();
    }
    
    @Override
    public String getFilePath() {
        return super.getFilePath();
    }
    
    @Override
    public long getFileSize() {
        return super.getFileSize();
    }
    
    @Override
    public int getImageWidth() {
        return super.getImageWidth();
    }
    
    @Override
    public int getImageHeight() {
        return super.getImageHeight();
    }
    
    /**
     * 构造接收到的Msg对象
     */
    public static ImageMessage buildReceivedMsg(JSONObject msgJson, RKServiceChatService serviceObj) {
        // chatid, msgid and sender are required; optString yields an empty string for an absent
        // key, so the emptiness check below also rejects missing keys.
        String sessionId = msgJson.optString("chatid");
        String msgSerialNum = msgJson.optString("msgid");
        String sender = msgJson.optString("sender");
        long msgTime = msgJson.optLong("time");
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sender) || TextUtils.isEmpty(msgSerialNum)) {
            RKCloudLog.d(logTag, "buildReceivedMsg--params are error.");
            return null;
        }
        
        ImageMessage chatMessage = new ImageMessage();
        chatMessage.msgSerialNum = msgSerialNum;
        chatMessage.sessionId = sessionId;
        chatMessage.sender = sender;
        // 发送方为自己时标记为已读，否则标记为已接收
        if (sender.equalsIgnoreCase(RKServiceChat.getUid())) {
            chatMessage.direction = DIRECTION_SEND;
            chatMessage.status = MSG_STATUS.READED;
        } else {
            chatMessage.direction = DIRECTION_RECEIVE;
            chatMessage.status = MSG_STATUS.RECEIVE_RECEIVED;
        }
        
        // Only the remote paths are recorded; this builder leaves the local filePath and thumbPath
        // unset.
        chatMessage.dfsThumbPath = msgJson.optString("fpthumb");
        chatMessage.dfsFilePath = msgJson.optString("fp");
        
        // msgTime is kept in seconds; optLong gives 0 for an absent key, and any non-positive
        // value falls back to the current time in seconds, while createdTime is in milliseconds.
        chatMessage.msgTime = msgTime > 0 ? msgTime : (System.currentTimeMillis() / 1000);
        chatMessage.createdTime = System.currentTimeMillis();
        
        // Size, width and height are 0 when the record lacks them.
        chatMessage.fileSize = msgJson.optLong("size");
        chatMessage.imageWidth = msgJson.optInt("width");
        chatMessage.imageHeight = msgJson.optInt("height");
        chatMessage.serviceObj = serviceObj;
        
        return chatMessage;
    }
    
    /**
     * 构造发送的Msg对象
     */
    public static ImageMessage buildMsg(String mediaPath) {
        String uid = RKServiceChat.getUid();
        String sessionId = RKServiceChatMessageManager.getInstance().getCurrSessionId();
        
        // Requires a logged-in uid, a path, and a current session whose id is at most 50
        // characters.
        if (TextUtils.isEmpty(sessionId) || (sessionId.length() > 50) || TextUtils.isEmpty(mediaPath) || TextUtils.isEmpty(uid)) {
            RKCloudLog.d(logTag, "buildMsg--params are error.");
            return null;
        }
        
        File mediaFile = new File(mediaPath);
        
        // 对文件判断
        if ((null == mediaFile) || !mediaFile.exists() || !mediaFile.isFile() || (0 == mediaFile.length())) {
            RKCloudLog.d(logTag, "buildMsg--media file is null or not exist, or not real file. ");
            return null;
        } else if (mediaFile.length() > RKServiceBase.getInstance().getMediaMmsMaxSize()) {
            RKCloudLog.d(logTag, "buildMsg--media file's length beyond maximum value. ");
            return null;
        }
        
        ImageMessage chatMessage = new ImageMessage();
        // 基本信息构造
        chatMessage.msgSerialNum = ChatFileUtils.nextMsgSerialNum();
        chatMessage.sessionId = sessionId;
        chatMessage.direction = DIRECTION_SEND;
        chatMessage.sender = uid;
        chatMessage.status = MSG_STATUS.SEND_SENDING;
        chatMessage.msgTime = (System.currentTimeMillis() / 1000);
        chatMessage.createdTime = System.currentTimeMillis();
        
        // 文件信息和本地缩略图信息构造
        chatMessage.fileSize = mediaFile.length();
        // With "images" as the directory, buildFilePath drops the extension, so the stored copy is
        // named only by the serial number; if the move, copy or mkdirs fails, it returns the
        // original path instead.
        chatMessage.filePath = buildFilePath(mediaFile, chatMessage.msgSerialNum, "images");
        // The name is taken from the caller's path, not from the stored copy.
        chatMessage.fileName = ChatFileUtils.getFileName(mediaPath);
        // An empty thumbnail path means the file could not be decoded as an image, so the message
        // is rejected.
        chatMessage.thumbPath = createThumbnail(chatMessage.msgSerialNum, chatMessage.filePath);
        chatMessage.duration = 0;
        
        // 检查缩略图是否生成成功
        if (TextUtils.isEmpty(chatMessage.thumbPath)) {
            RKCloudLog.d(logTag, "buildMsg--please check if your media file's type is correct.");
            return null;
        }
        
        // 获取图片的宽、高
        Bitmap destBmp = null;
        try {
            // This is a full-resolution decode used only to read the dimensions; if it returns
            // null or throws, width and height stay 0 and extension stays null, but the message is
            // still returned.
            if (null != (destBmp = BitmapFactory.decodeFile(chatMessage.filePath))) {
                // 获取到图像宽度
                JSONObject extenJson = new JSONObject();
                extenJson.put("width", destBmp.getWidth());
                extenJson.put("height", destBmp.getHeight());
                chatMessage.imageWidth = destBmp.getWidth();
                chatMessage.imageHeight = destBmp.getHeight();
                chatMessage.extension = extenJson.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the size is kept, so the decoded pixels are released here on every path.
            if (null != destBmp && !destBmp.isRecycled()) {
                destBmp.recycle();
            }
        }
        
        chatMessage.serviceObj = RKServiceChatMessageManager.getInstance().getCurrServiceInfo();
        return chatMessage;
    }
    
    private static String createThumbnail(final String msgSerialNum, String orgPath) {
        // The thumbnail is stored as <chat path>images/<serial>_thumb with no extension, even
        // though it holds JPEG data; an empty string is returned if the directory cannot be
        // created.
        String savePath = String.format("%s%s/%s_thumb", ChatMessageManagerImpl.getManager().getUserChatPath(), "images", msgSerialNum);
        File saveFile = new File(savePath);
        if (!saveFile.getParentFile().exists()) {
            if (!saveFile.getParentFile().mkdirs()) {
                return "";
            }
        }
        
        int thumbWidth = 200, thumbHeight = 200;
        Bitmap originBitmap = null, desBitmap = null;
        BitmapFactory.Options bitmapOptions = null;
        FileOutputStream fos = null;
        try {
            // 创建缩略图
            bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPurgeable = true;
            // The first decode only fills outWidth and outHeight without allocating pixels; the
            // second decode uses the sample size computed from them.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(orgPath, bitmapOptions);
            
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inSampleSize = calculateSampleSize(bitmapOptions.outWidth, bitmapOptions.outHeight);
            
            originBitmap = BitmapFactory.decodeFile(orgPath, bitmapOptions);
            if (null == originBitmap) {
                return "";
            }
            
            // 获取图形旋转角度
            int rotateAngle = readExifRotation(orgPath);
            
            Matrix matrix = new Matrix();
            // Scaling keeps the aspect ratio and uses the smaller factor, so both sides fit in 200
            // by 200. Example: 400x300 gives factors 0.5 and about 0.667, so the result is
            // 200x150; 300x600 gives 0.667 and 0.333, so the result is 100x200.
            if (originBitmap.getWidth() > thumbWidth || originBitmap.getHeight() > thumbHeight) {
                float scaleHorizontal = ((float) thumbWidth) / originBitmap.getWidth();
                float scaleVertical = ((float) thumbHeight) / originBitmap.getHeight();
                
                if (scaleVertical < scaleHorizontal) {
                    originBitmap = Bitmap.createScaledBitmap(originBitmap, (int) (originBitmap.getWidth() * scaleVertical), thumbHeight, true);
                } else {
                    originBitmap = Bitmap.createScaledBitmap(originBitmap, thumbWidth, (int) (originBitmap.getHeight() * scaleHorizontal), true);
                }
            }
            
            // The rotation is applied after scaling, around the bitmap's centre; a 90 or 270
            // degree turn swaps the output width and height.
            if (0 != rotateAngle) {
                matrix.setRotate(rotateAngle, ((float) originBitmap.getWidth()) / 2, ((float) originBitmap.getHeight()) / 2);
            }
            
            // 旋转(内存加载为bitmap)
            desBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
            // createBitmap can return the same instance when the matrix is identity and the whole
            // area is copied, so the source is recycled only when it differs; the finally block
            // recycles the result in either case.
            if (desBitmap != originBitmap && !originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
            // 写入内存中的bitmap对象
            fos = new FileOutputStream(saveFile);
            // The thumbnail is encoded as JPEG at quality 100, and its absolute path becomes the
            // message's thumbPath.
            desBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return saveFile.getAbsolutePath();
        } catch (Exception e) {
            e.getStackTrace();
            return "";
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (null != desBitmap) {
                desBitmap.recycle();
            }
        }
    }
    
    /**
     * Returns the largest n for which n*200 is at most the longer side, and never less than 1.
     * Example: a 900-pixel side gives 4 (800 ≤ 900 < 1000); for a 150-pixel side the loop stops at
     * 1, decrements to 0, and the method falls back to 1.
     */
    private static int calculateSampleSize(int bitmapWidth, int bitmapHeight) {
        int sampleSize = 1;
        
        // 取宽高中的较大值
        int scale = Math.max(bitmapWidth, bitmapHeight);
        // 获取缩略图的最大尺寸
        int thumbSize = Math.max(200, 200);
        // 逐步增大，算出缩放的系数
        for (; sampleSize < Integer.MAX_VALUE; sampleSize++) {
            if (sampleSize * thumbSize > scale) {
                sampleSize--;
                break;
            }
        }
        
        if (sampleSize > 0) {
            return sampleSize;
        }
        
        return 1;
        
    }
    
    /**
     * Maps the EXIF orientation to clockwise degrees; an unreadable file, a missing tag (-1) or
     * any other value, such as a mirrored orientation, gives 0.
     */
    private static int readExifRotation(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.getStackTrace();
        }
        if (exif == null) {
            return 0;
        }
        
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation == -1) {
            return 0;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }
}
