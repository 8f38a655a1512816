/*
 * Static logging front end: each method forwards to the matching FoundationLogger level, and every
 * method except setRKCloudLogCallBack is synchronized on the class, so log calls from different
 * threads pass through one lock in turn.
 */
package com.calvodor.live.foundation.sdkbase;

import com.calvodor.live.foundation.base.log.FoundationLogger;
import com.calvodor.live.foundation.sdkbase.interfaces.RKLiveCloudLogCallBack;

/**
 * SDK向外部提供的日志操作接口
 *
 */
public class RKLiveCloudLog {
	/**
	 * 用户通过此方法获取SDK的日志回调，方便跟踪使用和调试过程中出现的问题
	 * @param callBack
	 * 			RKLiveCloudLogCallBack接口的实现类
	 */
	public static void setRKCloudLogCallBack(RKLiveCloudLogCallBack callBack) {
		// Sets the callback on FoundationLogger directly, the same logger that every level method
		// below writes to.
		FoundationLogger.setCallBack(callBack);
	}
	
	public static synchronized void v(String tag, String msg){
		FoundationLogger.verbose(tag, msg);
	}

	public static synchronized void d(String tag, String msg){
		FoundationLogger.debug(tag, msg);
	}

	public static synchronized void i(String tag, String msg){
		FoundationLogger.info(tag, msg);
	}
	
	public static synchronized void e(String tag, String msg){
		FoundationLogger.error(tag, msg);
	}
	
	public static synchronized void e(String tag, String msg, final Throwable tr){
		FoundationLogger.error(tag, msg, tr);
	}
	
	public static synchronized void w(String tag, String msg, final Throwable tr){
		FoundationLogger.warn(tag, msg, tr);
	}
	
	public static synchronized void w(String tag, String msg){
		FoundationLogger.warn(tag, msg);
	}
	
	public static synchronized void log(int level, String tag, String msg) {
		// The level is passed through unchanged, letting callers pick the level at runtime.
		FoundationLogger.log(level, tag, msg);
	}
}
