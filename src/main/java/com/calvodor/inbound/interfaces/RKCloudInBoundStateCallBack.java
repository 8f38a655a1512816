package com.calvodor.inbound.interfaces;

/**
 * 通话状态回调
 */
public interface RKCloudInBoundStateCallBack {
	/**
	 * @param callKey 通话标识
	 * @param state 0 振铃，1 结束（挂断、失败），2 对方忙，3 接通
	 */
	void onState(String callKey, int state);
}
