/*
 * Thin forwarding layer: each method passes its arguments and callback straight to the
 * OperateCallback stored in SystemConfig, so results arrive only through that callback.
 */
package com.lornenor.whiteboard.system;

import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

public class BoardApi {
	/**从服务器获取白板列表*/
	public void getBoardListForServer(IBackMessage callback) {
		SystemConfig.getInstance().getOperateCallback().getBoardListFromService(callback);
	}
	
	/**打开白板*/
	public void openBoard(String userId, int boardType, IBackMessage callback){
		SystemConfig.getInstance().getOperateCallback().openBoard(userId, boardType, callback);
	}
}
