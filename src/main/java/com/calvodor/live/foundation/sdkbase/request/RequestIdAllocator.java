/*
 * Shared counter from which subclasses take request numbers, starting at 0.
 */
package com.calvodor.live.foundation.sdkbase.request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求编号分配器：子类从同一个计数器取号。
 */
public class RequestIdAllocator {
	protected static final AtomicInteger nextId = new AtomicInteger(0);
}
