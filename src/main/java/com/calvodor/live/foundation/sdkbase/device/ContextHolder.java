/*
 * Wraps a Context passed to its constructor, alongside a class-wide id counter that starts at one
 * and a per-instance index.
 */
package com.calvodor.live.foundation.sdkbase.device;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class ContextHolder {
	private String simpleName = ContextHolder.class.getSimpleName();
	private Context context;
	private final static AtomicInteger idGenerator = new AtomicInteger(0x01);
	private int index = 1;

	public ContextHolder(Context ctx) {
		this.context = ctx;
	}
}
