package com.calvodor.chat.impl;

/**
 * 消息实体基类
 */
public abstract class BaseChatRecord {
	/** 同步序列号 */
	protected long sequence = 0;
}
