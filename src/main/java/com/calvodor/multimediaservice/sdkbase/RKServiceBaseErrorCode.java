package com.calvodor.multimediaservice.sdkbase;

/**
 * 错误码列表，基础模块
 * 
 */
public class RKServiceBaseErrorCode extends RKServiceErrorCode {
	/**
	 * 应用不存在
	 */
	public static final int BASE_APP_KEY_AUTH_FAIL = 1001;
	
	/**
	 * 服务ID不正确
	 */
	public static final int BASE_SERVICE_KEY_AUTH_FAIL = 1002;
	
	/**
	 * 服务ID和密码不匹配
	 */
	public static final int BASE_SERVICE_PW_ERROR = 1003;
	
	/**
	 * 服务停用
	 */
	public static final int BASE_SERVICE_BANNED = 1004;
	
}
