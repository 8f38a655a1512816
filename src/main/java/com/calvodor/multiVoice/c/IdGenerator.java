/*
 * Builds ids from the user uid, the current time and a rolling counter.
 */
package com.calvodor.multiVoice.c;

import com.calvodor.sdkbase.RKCloud;

import java.util.Locale;

/**
 * id生成器
 *
 */
public final class IdGenerator {
	
	private static int counter = 0;
	
	public static synchronized String nextId() {
		counter++;
		// The counter runs 1 to 99 and then 0. Values below 10 take the first format call.
		if(counter >= 100) {
			counter = 0;
		}
		
		return counter < 10 ? 
				String.format(Locale.US, "", 
						RKCloud.getUid(),
						System.currentTimeMillis(),
						counter) : 
				String.format(Locale.US, "",
						RKCloud.getUid(),
						System.currentTimeMillis(),
						counter)
				;
	}
}
