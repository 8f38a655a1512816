/*
 * Steps of one audio/video call, from idle through the caller's or callee's setup to talking.
 */
package com.calvodor.av.core;

/**
 * 音视频呼叫的状态：空闲、主叫准备（取 rs、注册、发起呼叫、等待接听）、被叫准备（来电等待接听）、被叫接通中、通话中
 */
public enum CallState {
	IDLE, CALLING_PREPARE, CALLED_PREPARE, CALLED_CONNECTING, TALKING
}
