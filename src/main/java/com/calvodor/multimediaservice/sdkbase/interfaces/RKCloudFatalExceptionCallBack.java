package com.calvodor.multimediaservice.sdkbase.interfaces;

/**
 * Notified when the service hits an error it cannot recover from.
 */
public interface RKCloudFatalExceptionCallBack {
	/**
	 * 服务发生致命异常
	 * @param errType 错误类型
	 */
	public void onRKServiceFatalException(int errType);
}
