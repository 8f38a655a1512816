package com.calvodor.live.foundation.chat.interfaces;

/** 
 * 请求回调接口
 */
public interface RKLiveCloudChatRequestCallBack {
	/** 
	 * 操作运行中，进度通知
	 * @param percent 百分比
	 */
	public void onProgress(int percent);
	
	/** 
	 * 操作运行成功时调用
	 * @param userData 用户数据
	 */
	public void onSuccess(Object userData);
	
	/** 
	 * 操作运行失败时调用
	 * @param errorCode 错误码
	 * @param userData 用户数据
	 */
	public void onFailed(int errorCode, Object userData);
}
