/*
 * Callback contract that reports a running byte count during an upload.
 */
package com.calvodor.sdkbase.http;

interface ProgressListener {
	
	void onProgress(long count);

}
