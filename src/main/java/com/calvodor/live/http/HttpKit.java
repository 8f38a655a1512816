/*
 * Package-private wrapper around one SimpleRequestActuator. Requests are executed, cancelled by
 * requester id, or all interrupted through that single actuator.
 */
package com.calvodor.live.http;

import com.calvodor.android.http.Request;
import com.calvodor.android.http.SimpleRequestActuator;

class HttpKit {
	private com.calvodor.android.http.SimpleRequestActuator mSynRequest = new SimpleRequestActuator();

	public HttpKit() {

	}

	/**
	 * 中断所有请求
	 */
	public void clearHttpRequest() {
		mSynRequest.interuptAllRequest();
	}

	protected void execute(Request request) {
		mSynRequest.execute(request);
	}

	/**
	 * Cancel Request
	 * 
	 * @param requesterId
	 * @return if contains the requestId
	 */
	public boolean cancelRequest(String requesterId) {
		return mSynRequest.cancelRequest(requesterId);
	}
}
