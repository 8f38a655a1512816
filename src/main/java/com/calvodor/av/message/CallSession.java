/*
 * Mutable state of one call, read and written through public fields, with a reset and two helpers
 * that write analysis log entries tagged with caller and callee.
 */
package com.calvodor.av.message;

import com.calvodor.av.ui.LogFileWriter;
import com.calvodor.sdkbase.RKCloud;

/**
 * 呼叫会话，用于处理呼叫的各种数据
 * 
 */
public final class CallSession {
	// 呼叫的iax编号
	public int iaxNo = -1;
	// 当前是否是视频呼叫类型
	public boolean isVideoCall = false;
	// 注册成功后的注册ID
	public int registerId;
	// 当前媒体是否可用
	public boolean mediaEnabled = true;
	// 当前 是否是发起方
	public boolean isOutgoing = false;
	// 当前呼叫的对方号码
	public String number;
	public String peerInfo;
	// 当前呼叫的id
	public String callId;
	// 当前呼叫的realstart
	public long realStartTime;
	// 当前的呼叫开始时间
	public long startTime = 0;
	public long timestamp;
	// 当前呼叫的模式
	public int callMode;
	public String serverInfo;
	public String localInfo;
	// wss代理地址
	public String wssAddress;
	// 当前呼叫的目的地消息
	public String destination;
	// 当前呼叫的中止信息
	public int endReason = 3000;
	// 协商信息
	public String sdpOffer;
    public String tcpAddress;
    public String tlsAddress;
	// ice信息
	public String iceInfo;
	// 当前是否是静音状态
	public boolean isMuted = false;

	public String extra;

	/**
	 * Clears only the fields listed, so callId, callMode, timestamp, destination, sdpOffer,
	 * iceInfo, extra and the TCP and TLS addresses keep their values; registerId becomes -1 rather
	 * than its initial 0, and endReason returns to 3000.
	 */
	public final void reset() {
		iaxNo = -1;
		isVideoCall = false;
		registerId = -1;
		mediaEnabled = true;
		isOutgoing = false;
		number = "";
		peerInfo = "";
		realStartTime = 0;
		startTime = 0;
		serverInfo = "";
		localInfo = "";
		wssAddress = "";
		isMuted = false;
		endReason = 3000;
	}

	public final void sendEvent(String event) {
		// The side that started the call is passed first: the local user when outgoing, otherwise
		// the peer number.
		if (isOutgoing) {
			LogFileWriter.writeAnalyseLog(callId, event, RKCloud.getUserName(), number);
		} else {
			LogFileWriter.writeAnalyseLog(callId, event, number, RKCloud.getUserName());
		}
	}
	
	public final void sendEventWithFlag(String event, boolean isFlag) {
        if (isOutgoing) {
            LogFileWriter.writeAnalyseResult(callId, event, RKCloud.getUserName(), number, isFlag);
        } else {
            LogFileWriter.writeAnalyseResult(callId, event, number, RKCloud.getUserName(), isFlag);
        }
    }
}
