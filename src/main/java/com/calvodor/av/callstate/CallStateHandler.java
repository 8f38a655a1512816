package com.calvodor.av.callstate;

import com.calvodor.av.core.CallManager;
import com.calvodor.av.message.MessageBundle;

/** 
 * 通话状态的handler父类
 */
public abstract class CallStateHandler {

	/** 通话状态对应的通话管理 */
	protected CallManager session;// 每个handler里都维护一份

	/**
	 * 派生类必须实现
	 * @param event 事件  
	 * */
	public abstract void handleEvent(MessageBundle event);
}
