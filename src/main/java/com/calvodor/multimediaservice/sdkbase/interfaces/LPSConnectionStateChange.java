/*
 * Callback interface that receives each new connection state as it changes.
 */
package com.calvodor.multimediaservice.sdkbase.interfaces;

import com.calvodor.android.lps.ConnectState;

public interface LPSConnectionStateChange {
	public void onConnectionChange(ConnectState connectState);
}
