/*
 * One call record as stored in the call log table, with a toString that lists every field for
 * logging.
 */
package com.calvodor.av;

/**
 * 通话记录。callType：1 未接来电，2 呼出，3 呼入；时间为毫秒，时长为秒
 */
public class RKCloudAVCallLog {
	/**
	 * Read from the table's call_id column and not written by insertCallLog.
	 */
	public long callLogId;
	public String realCallId;
	public String number;
	public int callType;
	public boolean isVideoCall;
	public long start;
	public long realStart;
	public int duration;

	@Override
	public String toString() {
		return "RKCloudAVCallLog[id=" + callLogId + ", callId=" + realCallId + ", number=" + number + ", type=" + callType
				+ ", video=" + isVideoCall + ", start=" + start + ", realStart=" + realStart + ", duration=" + duration + "]";
	}
}
