/*
 * Mutable record of one request's progress: a state from the STATE constants and a result from the
 * RESULT constants, tied to a request id that cannot change.
 */
package com.calvodor.multimediaservice.sdkbase;

public class HttpStatus {
	public static final int STATE_PENDING = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_FINISHED = 3;
	public static final int STATE_NOT_EXIST = 4;

	public static final int RESULT_FAILED = -1;
	public static final int RESULT_SUCESS = 0;

	private int state;
	private int result;
	private String requestId;

	/**
	 * A new status reads as not existing and failed until the setters change it.
	 */
	public HttpStatus(String requestId) {
		super();
		this.requestId = requestId;
		this.state = STATE_NOT_EXIST;
		this.result = RESULT_FAILED;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getRequestId() {
		return requestId;
	}
}
