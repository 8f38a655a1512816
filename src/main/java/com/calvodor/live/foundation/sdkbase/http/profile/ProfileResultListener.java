/*
 * Callback receiving the Result of the profile (login) request.
 */
package com.calvodor.live.foundation.sdkbase.http.profile;

import com.calvodor.android.http.Result;

/**
 * 获取用户属性（登录）结果的监听
 */
public interface ProfileResultListener {
	void onProfileResult(Result result);
}
