/*
 * Builds ids of the form uid-millis-NN, where NN is a counter that runs 1 to 99, wraps to 00 and
 * is zero-padded, e.g. 5 becomes 05.
 */
package com.calvodor.av.ui;

import com.calvodor.sdkbase.RKCloud;

import java.util.Locale;

/** 消息、记录 id 生成
 *  
 */
public final class MsgIdGenerator {
	private static int sequence = 0;
	public static synchronized String generateId() {
		sequence++;
		if(sequence >= 100) {
			sequence = 0;
		}
		return sequence < 10 ? String.format(Locale.US, "%s-%s-0%d", RKCloud.getUid(), System.currentTimeMillis(), sequence) 
				: String.format(Locale.US, "%s-%s-%d", RKCloud.getUid(), System.currentTimeMillis(), sequence);
	}
}
