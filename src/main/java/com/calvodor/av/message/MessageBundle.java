/*
 * Pairs a message type with named extras; getExtra casts unchecked, so a wrong target type fails
 * at the caller.
 */
package com.calvodor.av.message;

import java.util.HashMap;
import java.util.Map;

/**
 * 逻辑使用的消息机制
 * 
 */
public final class MessageBundle {
	
	public int msgType;
	private Map<String, Object> extras = new HashMap<String, Object>();
	
	public final void putExtra(String key, Object value){
		extras.put(key, value);
	}
	
	@SuppressWarnings("unchecked")
	public final <T> T getExtra(String key){
		return (T) extras.get(key);
	}
}
