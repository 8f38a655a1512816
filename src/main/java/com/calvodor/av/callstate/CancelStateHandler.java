/*
 * Ignores every event except type 32, which hangs up the call through the native layer using the
 * session's iaxNo handle.
 */
package com.calvodor.av.callstate;

import com.calvodor.av.core.CallManager;
import com.calvodor.av.message.MessageBundle;

/**
 只在收到挂断事件时挂断当前通话的状态处理
*/
public final class CancelStateHandler extends CallStateHandler {

	public CancelStateHandler(CallManager session) {
		this.session = session;
	}
	
	@Override
	public final void handleEvent(MessageBundle bundle) {
		if (bundle.msgType == 32) {
			session.getJni().hangup(session.getCallSession().iaxNo);
		}
	}
}
