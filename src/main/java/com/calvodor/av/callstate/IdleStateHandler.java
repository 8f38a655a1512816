/*
 * Keeps the session but ignores every event, so events posted in this state have no effect here.
 */
package com.calvodor.av.callstate;

import com.calvodor.av.core.CallManager;
import com.calvodor.av.message.MessageBundle;

/**
 不处理任何事件的状态处理
 */
public final class IdleStateHandler extends CallStateHandler{

	public IdleStateHandler(CallManager session) {
		this.session = session;
	}

	@Override
	public final void handleEvent(MessageBundle bundle) {

	}
}
