package com.calvodor.live.foundation.sdkbase.interfaces;

/**
 * Reports the outcome of initialization, with an error code on failure.
 */
public interface RKLiveInitCallBack {
	/**
	 * 成功回调。
	 */
	void onSuccess();

	/**
	 * 失败回调，主要是通过错误码提示
	 * 
	 * @param errCode
	 *            参考错误码
	 */
	void onFail(int errCode);
}
