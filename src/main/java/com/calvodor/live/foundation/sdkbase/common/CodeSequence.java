/*
 * Shared counter from which subclasses' static constants take consecutive codes, starting at 0.
 */
package com.calvodor.live.foundation.sdkbase.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求类型编号分配器：子类的常量依次从同一个计数器取号。
 */
public class CodeSequence {
	protected static final AtomicInteger counter = new AtomicInteger(0);
}
