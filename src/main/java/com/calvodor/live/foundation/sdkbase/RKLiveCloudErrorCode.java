package com.calvodor.live.foundation.sdkbase;

/**
 * 错误代码值
 */
public class RKLiveCloudErrorCode {

	// 成功
	public static final int RK_SUCCESS = 0;
	
	// 失败
	public static final int RK_FAILURE = 1;

	// 无网络
	public static final int RK_NOT_NETWORK = 2;

	// 参数错误
	public static final int RK_PARAMS_ERROR = 3;

	// SDK uninit 状态
	public static final int RK_SDK_UNINIT = 4;

	// 帐号无效
	public static final int RK_INVALID_USER = 5;

	// 暂时不支持此音视频呼叫
	public static final int RK_NONSUPPORT_AVCALL = 6;

	// 暂时不支持此类型多人会议
	public static final int RK_NONSUPPORT_MEETING = 7;

	// 存在音视频呼叫 
	public static final int RK_EXIST_AV_CALLING = 8;

	// 存在音视频类型会议
	public static final int RK_EXIST_MEETINGING = 9;

	// 正在执行
	public static final int RK_BEING_EXECUTION = 10;
}
