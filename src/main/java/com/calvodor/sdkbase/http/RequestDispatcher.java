/*
 * Lazily created singleton that hands requests to the executor. Enqueue runs a request
 * asynchronously, execute runs it synchronously, cancel aborts by tag and start clears the queue.
 * saveRequest passes a request to the message fetcher.
 */
package com.calvodor.sdkbase.http;

import android.content.Context;

import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;
import com.calvodor.sdkbase.session.MessageFetcher;

class RequestDispatcher {
    private static final String TAG = "d";
    private RequestExecutor requestHandler;
    private MessageFetcher requestStore;
    private RequestCache cache;
	private static RequestDispatcher instance;
	
	public static RequestDispatcher getInstance(Context context) {
		// The check is unsynchronized. Only the context from the first call is used, and later
		// contexts are ignored.
		if (null == instance) {
			instance = new RequestDispatcher(context);
		}
		
		return instance;
	}

    private RequestDispatcher(Context context) {
    	this.cache = RequestCache.getInstance();
    	requestHandler = RequestExecutor.getInstance(context);
    	requestStore = MessageFetcher.getInstance(context);
    }

    public final void start() {
		this.requestHandler.clearQueue();		
    }

    public final void cancel(String tag) {
    	requestHandler.abortRequest(tag);
    }
    
    protected final void enqueue(Request protocol) {
    	// Null requests are dropped silently rather than reaching the executor.
    	if (null == protocol) {
    		return ;
    	}
    	
    	requestHandler.executeRequest(protocol);
    }
    
    protected final void saveRequest(Request protocol) {
    	requestStore.fetchMessage(protocol);
    }
    
    public final Result execute(Request protocol) {
    	return requestHandler.executeSync(protocol);
    }
}
