/*
 * Holds the shared counter that assigns request type numbers, starting at zero.
 */
package com.calvodor.live.http;

import java.util.concurrent.atomic.AtomicInteger;

public class Type {


	/**
	 * 基础网络请求类型分配器
	 */
	protected static AtomicInteger base = new AtomicInteger(0);
}
