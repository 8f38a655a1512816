package com.calvodor.live.entity;

/**
 * 加入房间的状态
 */
public enum RoomState {
	/** 未加入 */
	IDLE,
	/** 加入中 */
	JOINING,
	/** 已加入 */
	JOINED
}
