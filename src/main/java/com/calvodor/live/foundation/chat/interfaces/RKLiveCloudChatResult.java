package com.calvodor.live.foundation.chat.interfaces;

/** 
 * 回调结果接口
 */
public interface RKLiveCloudChatResult<E> {
	/** 
	 * 操作结果回调
	 * @param result 操作结果
	 */
	public void onResult(E result);
}
