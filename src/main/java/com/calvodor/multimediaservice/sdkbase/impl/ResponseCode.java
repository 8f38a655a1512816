/*
 * Integer result codes from the service; RKServiceImpl treats INVALID_SESSION,
 * ACCOUNT_OR_PASSWORD_ERROR and BANNED_USER as fatal, ending the session.
 */
package com.calvodor.multimediaservice.sdkbase.impl;

import com.calvodor.android.http.RKServiceBaseApiResponseCode;

public interface ResponseCode extends RKServiceBaseApiResponseCode
{
	static final int AUTH_SERVERKEY_ERROR = 1007;
	
	/**
	 * 用户相关错误
	 */
	static final int AUTH_ERROR = 1003;// 认证失败
	static final int ACCOUNT_OR_PASSWORD_ERROR = 4001; //用户名或者密码错误

	/**
	 * 用户相关错误
	 */
	static final int USERNAME_FORMAT_ERROR = 1001;// 用户名格式错误
	static final int USERNAME_HASEXIST = 1002; // 用户已经存在
	static final int ACCOUNT_OR_PWD_ERROR = 1010; // 帐号或者密码错误
	static final int INVALID_SESSION = 1011; // session过期或无效
	static final int BANNED_USER = 1999; // 用户被停用
	
	static final int SEND_USERMSG_FIALED = 2002;
}
