/*
 * Receives LPS push callbacks for the live SDK and is registered once by LiveSession.init.
 * Messages are passed to MessageRouter only while the session is INITIALIZED and are dropped
 * otherwise. A failed LPS authentication is treated as fatal error 1011, which uninitializes the
 * session and is reported as exception code 1.
 */
package com.calvodor.live.foundation.sdkbase.message;

import com.calvodor.android.lps.ConnectState;
import com.calvodor.android.lps.RKPushMessageListener;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;

final class PushMessageListener implements RKPushMessageListener {
  @Override
  public final void onReciveMessage(String type, String message) {
	  RKLiveCloudLog.d(LiveSession.TAG, "onReciveMessage---begin---received type = " + type + ", message = " + message);
	  if (!LiveSession.isInitialized()) {
		  RKLiveCloudLog.w(LiveSession.TAG, "onReciveMessage type = " + type + ", but sdk not init sucess so do nothing.");
		  return;
	  } else {
		  // 处理收到的数据
		  MessageRouter.getInstance();
		  MessageRouter.handleMessage(message);
		  RKLiveCloudLog.d(LiveSession.TAG, "onReciveMessage---end---received  type = " + type + ", message = " + message);
	  }
  }

  @Override
  public final void onReciveAuthResult(String name, boolean isSuccess) {
    RKLiveCloudLog.i(LiveSession.TAG, "onReciveAuthResult result : " + isSuccess);
    if (!isSuccess) {
      // 1011 makes handleFatalError run unInit and report exception code 1.
      LiveSession.handleFatalError(1011);
    }
  }

  @Override
  public final void onConnectionChange(String name, ConnectState state){
    RKLiveCloudLog.i(LiveSession.TAG, "onConnectionChange state : " + state);
    // A connection change causes no action beyond logging, whether or not the session is
    // initialized.
    if (ConnectState.CONNECTED == state) {
      if (!LiveSession.isInitialized()) {
    	  RKLiveCloudLog.w(LiveSession.TAG, "onConnectionChange notify, but not init; so  just return.");
        return;
      }
    }
  }
}
