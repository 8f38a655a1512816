/*
 * Sizes, the time-tip interval and cache paths for the customer-service SDK, with the paths built
 * once at class load from the SD card root.
 */
package com.calvodor.customerservice;

import com.calvodor.customerservice.tools.RKServiceChatTools;

public class RKServiceChatConstants
{
	public static final int IMAGE_DEFAULT_WIDTH = 800;
	public static final int IMAGE_DEFAULT_HEIGHT = 800;
	/**
	 * Five minutes in milliseconds, 300000.
	 */
	public static final int MSG_TIMETIP_INTERVAL = 5 * 60 * 1000;
	
	// 缓存目录相关
	public static final String ROOT_PATH = String.format("%s%s", RKServiceChatTools.getSDCardRootDirectory().getAbsolutePath(), "/com.rongkeservice.sdk.client/");
	/**
	 * ROOT_PATH ends in a slash, so subfolder names are appended directly.
	 */
	public static final String MMS_TEMP_PATH = String.format("%stemp/", ROOT_PATH);
	public static final String CRASH_PATH = String.format("%scrash/", ROOT_PATH);
}
