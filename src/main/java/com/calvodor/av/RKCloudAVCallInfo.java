/*
 * A plain holder for the current call's peer, role, state, timing and video flags, as returned by
 * getAVCallInfo.
 */
package com.calvodor.av;

/**
 * 当前通话的信息；callState 为 0 表示没有通话
 */
public class RKCloudAVCallInfo {
	public String peerAccount;
	public boolean isCaller;
	public int callState;
	public long callStartTime;
	public long callAnswerTime;
	public boolean isVideoCall;
	public boolean isCurrVideoOpen;
}
