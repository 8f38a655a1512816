package com.calvodor.live.foundation.sdkbase.interfaces;

/**
 * Receives error codes for failures the SDK treats as fatal.
 */
public interface RKLiveCloudFatalExceptionCallBack {
	/**
	 * 回调通知错误
	 * 
	 * @param errCode
	 *            错误码
	 */
	void onRKCloudFatalException(int errCode);
}
