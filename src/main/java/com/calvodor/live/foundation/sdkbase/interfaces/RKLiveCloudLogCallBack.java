/*
 * Receives the SDK's internal log output as level, tag and text.
 */
package com.calvodor.live.foundation.sdkbase.interfaces;

/**
 * sdk内部log信息记录
 * 
 */
public interface RKLiveCloudLogCallBack {
	public void onLog(int level, String tag, String text);
}
