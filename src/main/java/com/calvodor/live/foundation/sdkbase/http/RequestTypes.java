package com.calvodor.live.foundation.sdkbase.http;

import com.calvodor.live.foundation.sdkbase.common.CodeSequence;

/**
 * 基础模块的请求类型
 */
public final class RequestTypes extends CodeSequence {
	/** 初始化时获取用户属性 */
	public static final int GET_PROFILE = counter.getAndIncrement();
	/** 刷新用户属性 */
	public static final int REFRESH_PROFILE = counter.getAndIncrement();
	/** 拉取消息 */
	public static final int GET_MESSAGE = counter.getAndIncrement();
}
