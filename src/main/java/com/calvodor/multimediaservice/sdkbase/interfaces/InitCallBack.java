package com.calvodor.multimediaservice.sdkbase.interfaces;

/**
 * 云通讯SDK初始化回调函数；用于监听初始化的结果
 */
public interface InitCallBack {
	/**
	 * 初始化成功
	 * 
	 * @param accountId 帐号ID
	 */
	public void onSuccess(String accountId);

	/**
	 * 初始化失败
	 * 
	 * @param errorType 错误类型
	 * @param errMessage 错误信息 
	 */
	public void onFail(int errorType, String errMessage);
}
