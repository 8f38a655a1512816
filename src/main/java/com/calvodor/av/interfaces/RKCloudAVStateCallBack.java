package com.calvodor.av.interfaces;

/**
 * 通话状态回调（在主线程执行）
 */
public interface RKCloudAVStateCallBack {
	/**
	 * @param state       1 呼叫中, 2 回铃, 3 来电, 4 通话中, 5 通话结束, 6 接听中, 11/12/13 对方视频打开/关闭/切换为语音
	 * @param stateReason 3000 正常; 结束原因如 3003 对方不可达, 3004 拒接, 3005 忙, 3006 无人接听, 3008 取消, 3009 失败, 5 对方不存在
	 */
	void onStateCallBack(int state, int stateReason);
}
