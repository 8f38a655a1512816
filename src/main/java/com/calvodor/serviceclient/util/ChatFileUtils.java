/*
 * Static helpers for chat files: they generate per-second message serial numbers, pick a storage
 * root, take the file name from a path and copy a file.
 */
package com.calvodor.serviceclient.util;

import android.os.Environment;
import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class ChatFileUtils {
	private static final String logTag = "b";
	
	/** 上次更新消息流水号的时间（以秒数计） */
	private static long lastTimeSeconds = 0L;

	/** 消息流水号（精度至秒）的序号 */
	private static int sequence = 0;

	// 获取下一个消息流水号
	public static String nextMsgSerialNum() {
		long nowSeconds = 0L;

		// 把消息流水的精度精确到秒
		nowSeconds = System.currentTimeMillis() / 1000;

		String uid = RKServiceChat.getUid();
		// lastTimeSeconds and sequence are shared static state. The sequence restarts at 0
		// whenever the second changes, so numbers only differ within one second.
		if (nowSeconds != lastTimeSeconds) {
			lastTimeSeconds = nowSeconds;
			sequence = 0;
		}

		// The number is built from the lowercased uid, the second and a zero-padded sequence. For
		// example, uid "AbC" on the third call in second 100 gives "abc-100-002".
		String msgSerialNum = String.format("%s-%d-%03d", uid.toLowerCase(Locale.US), lastTimeSeconds, sequence++);

		return msgSerialNum;
	}

	public static String getStorageRoot() {
		String path = null;
		// Uses external storage when it is mounted, otherwise the system root directory.
		boolean exist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (exist) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = Environment.getRootDirectory().getAbsolutePath();
		}
		return path;
	}

	/**
	 * 获取文件名，如：/sdcard/multiMedia.3gp，返回multiMedia.3gp
	 * @param filePath 文件路径
	 * @return 为空返回null
	 */
	public static String getFileName(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		// "/sdcard/a.3gp" gives "a.3gp"; a path with no separator, or one ending in a separator,
		// returns null.
		int index = filePath.lastIndexOf(File.separator);
		if (-1 == index) {
			return null;
		}

		String fileName = filePath.substring(index + 1);
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		return fileName;
	}


	/**
	 * 复制文件
	 * 
	 * @param src 源文件
	 * @param dst 目标文件
	 * @return true，成功，false表示失败
	 */
	public static boolean copyFile(File src, File dst) {
		boolean copyResult = false;
		FileInputStream inStream = null;
		FileOutputStream fs = null;
		try {
			inStream = new FileInputStream(src); // 读入原文件
			fs = new FileOutputStream(dst);
			byte[] buffer = new byte[1024 * 4];
			int temp = 0;
			// Copies in 4 KB chunks until read returns -1; copyResult becomes true only if the
			// loop finishes without an exception.
			while (-1 != (temp = inStream.read(buffer))) {
				fs.write(buffer, 0, temp);
			}
			copyResult = true;
		} catch (Exception e) {
			RKCloudLog.w(logTag, "copyFile--error, info=" + e.getMessage());
			e.getStackTrace();

		} finally {
			// Each stream is closed in its own try, so a failing input close still lets the output
			// close; close errors are only logged and leave the result unchanged.
			if (null != inStream) {
				try {
					inStream.close();
				} catch (Exception e) {
					RKCloudLog.w(logTag, "copyFile--close input stream error, info=" + e.getMessage());
					e.getStackTrace();
				}
			}

			if (null != fs) {
				try {
					fs.close();
				} catch (Exception e) {
					RKCloudLog.w(logTag, "copyFile--close output stream error, info=" + e.getMessage());
					e.getStackTrace();
				}
			}
		}

		return copyResult;
	}
}
