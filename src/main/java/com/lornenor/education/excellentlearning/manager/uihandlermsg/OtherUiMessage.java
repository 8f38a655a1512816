/*
 * Defines int codes for client UI events such as saving images, system errors and scan-login
 * steps.
 */
package com.lornenor.education.excellentlearning.manager.uihandlermsg;

public class OtherUiMessage {
	private OtherUiMessage() {} // private constructor

	/**
	 * Each code is this base plus a small offset, so values fall within 50001 to 50006.
	 */
	private static final int MSG_BASE = 50000;
	
	/**
	 * 客户端将网络图片保存在本地
	 */
	public static final int DOWNlOAD_IMG = MSG_BASE + 1;

	/**
	 * 系统运行错误信息
	 */
	public static final int SYSTEM_ERROR = MSG_BASE + 2;
	
	/**
	 * 确认网页扫描登陆
	 */
	public static final int CONFIRM_LOGIN = MSG_BASE + 4;
	
	/**
	 * 取消网页扫描登陆
	 */
	public static final int CANCEL_LOGIN = MSG_BASE + 5;

    /**
     * 扫一扫方式登陆
     */
    public static final int SCANNING_QRCODE = MSG_BASE + 6;
}
