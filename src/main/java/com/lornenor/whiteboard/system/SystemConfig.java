/*
 * Singleton holding the whiteboard module's shared state: BoardManager.init fills in the
 * callbacks, server URL and BoardApi, and other classes read them back through the getters. The
 * close flag is read and written only under mLock.
 */
package com.lornenor.whiteboard.system;

import com.mirenor.hqutilslibrary.common.ActivityDestroy;

public final class SystemConfig {
	private BoardManager.BoardMsgListener mBoardMsgListener;
	private BoardManager.OperateCallback mOperateCallback;
	private BoardApi mBoardApi;
	public String serverUrl;
	/**
	 * Empty array used only as the monitor for the close flag.
	 */
	private final byte[] mLock = new byte[] {};
	private volatile boolean isCloseAll = false;
	public ActivityDestroy activityDestroy = new ActivityDestroy();

	private SystemConfig() {
	}

	public static SystemConfig getInstance() {
		return SystemConfigHolder.INSTANCE;
	}

	private static class SystemConfigHolder {
		private final static SystemConfig INSTANCE = new SystemConfig();
	}

	/**
	 * The class is final, so protected access here works as package access, letting
	 * BoardManager.init call it; each call overwrites all four fields and creates a new BoardApi.
	 */
	protected void init(String webServerAddress, BoardManager.OperateCallback operateCallback, BoardManager.BoardMsgListener pushListener){
		mOperateCallback = operateCallback;
		mBoardMsgListener = pushListener;
		serverUrl = webServerAddress;
		mBoardApi = new BoardApi();
	}

	public BoardManager.OperateCallback getOperateCallback() {
		return mOperateCallback;
	}

	public BoardManager.BoardMsgListener getBoardMsgListener() {
		return mBoardMsgListener;
	}

	protected BoardApi getBoardApi() {
		return mBoardApi;
	}

	public boolean isClose() {
		synchronized (mLock) {
			return isCloseAll;
		}
	}

	public void setClose(boolean isClose) {
		synchronized (mLock) {
			this.isCloseAll = isClose;
		}
	}

}
