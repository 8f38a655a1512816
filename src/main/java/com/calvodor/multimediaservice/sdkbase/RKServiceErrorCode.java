package com.calvodor.multimediaservice.sdkbase;

/**
 * 错误码列表，平台通用code
 * 
 */
public class RKServiceErrorCode {

	/**
	 * 执行成功
	 */
	public static final int RK_SUCCESS = 0;
	/**
	 * 执行失败
	 */
	public static final int RK_FAILURE = 1;
	/**
	 * 网络连接失败
	 */
	public static final int RK_NOT_NETWORK = 2;
	/**
	 * 参数错误
	 */
	public static final int RK_PARAMS_ERROR = 3;

	/**
	 * SDK未初始化
	 */
	public static final int RK_SDK_UNINIT = 4;
	
	/**
	 * 未授权
	 */
	public static final int RK_INVALID_USER = 5;
	
	/**
	 * 未开启音视频流程业务
	 */
	public static final int RK_NONSUPPORT_AVCALL = 6;
	
	/**
	 * 未开启多媒体会议功能
	 */
	public static final int RK_NONSUPPORT_MEETING = 7;
	
	/**
	 * 已经存在音视频通话
	 */
	public static final int RK_EXIST_AV_CALLING = 8;
	
	/**
	 * 已经存在多媒体会议
	 */
	public static final int RK_EXIST_MEETINGING = 9;
	
	/**
	 * 消息已发送处理中 
	 */
	public static final int RK_BEING_EXECUTION = 10;
}
