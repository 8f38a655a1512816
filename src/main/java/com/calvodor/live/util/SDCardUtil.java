/*
 * Builds the module's storage paths once, when the class loads, from the external storage root;
 * each path ends with a separator, so a file name can be appended directly.
 */
package com.calvodor.live.util;

import android.os.Environment;

import java.io.File;

/**
 * 直播模块在存储卡上的目录
 */
public final class SDCardUtil {
	/** 模块根目录 */
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ "rklive" + File.separator;
	/** 拍照、选图的图片目录 */
	public static final String RKH_GALLERY_PATH = ROOT + "gallery" + File.separator;
	/** 临时文件目录 */
	public static final String TMP = ROOT + "temp" + File.separator;

	private SDCardUtil() {
	}
}
