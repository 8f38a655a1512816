package com.calvodor.av.core;

import com.calvodor.sdkbase.Type;

/** 
 * 呼叫相关的事件类型定义
 * 
 */
public final class CallEventType extends Type {
	/** 呼叫相关的事件 */
	public final static int
		TYPE_CALL   = base.getAndIncrement(),
		TYPE_SIGNAL = base.getAndIncrement(),
		TYPE_STATUS = base.getAndIncrement();
}
