/*
 * Queues HTTP requests, runs them on a small worker pool, and hands each outcome back through the
 * request's callback or returns it directly. executeRequest puts a request on a blocking queue
 * unless its requester id is already queued or running. A single named thread waits up to 30
 * seconds at a time for the next request and submits it to a three-thread pool. Each worker builds
 * a POST (URL-encoded form, or multipart with upload progress) or a GET, and records it in
 * runningRequests under the requester id so abortRequest can abort it. It then turns the response
 * into a Result carrying a numeric result code and removes the entry. executeSync follows the same
 * processing path on the caller's thread.
 */
package com.calvodor.sdkbase.http;

import android.content.Context;
import android.text.TextUtils;

import com.calvodor.android.http.CommonHttpParams;
import com.calvodor.android.http.mime.content.FileBody;
import com.calvodor.android.http.mime.content.StringBody;
import com.calvodor.sdkbase.Progress;
import com.calvodor.sdkbase.RKCloudLog;
import com.calvodor.sdkbase.Request;
import com.calvodor.sdkbase.Result;
import com.calvodor.sdkbase.session.SessionManager2;
import com.calvodor.sdkbase.util.WakeLockHelper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Lazily created singleton whose constructor starts the queue thread, so dispatching begins as
 * soon as the first instance exists.
 */
final class RequestDispatcher2 {
	private static RequestDispatcher2 instance;
	
	private Context context;
	/**
	 * Acquired and released around each pooled task, so the device is kept awake only while a
	 * queued request is being processed.
	 */
	private WakeLockHelper processGuard; // 进程保护类

	private RequestQueueThread queueThread; // 请求队列管理线程

	/** 存放请求的队列 */
	private final LinkedBlockingQueue<Request> requestQueue = new LinkedBlockingQueue<Request>();

	/** http客户端 */
	private DefaultHttpClient httpClient = null;

	/** 线程池，使用3个线程处理请求 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	
	/**
	 * Maps a requester id to its in-flight HTTP method; read and written only inside this object's
	 * synchronized methods, and consulted by executeRequest for duplicate detection.
	 */
	private HashMap<String, HttpRequestBase> runningRequests = new HashMap<String, HttpRequestBase>(); // 当前正在请求的request
	

	private RequestDispatcher2(Context context) {
		this.context = context;
		processGuard = new WakeLockHelper(context);
		// Used for GET requests only; POST requests get their own client in processRequest.
		httpClient = HttpClients.createHttpClient(30);
		
		queueThread = new RequestQueueThread();
		queueThread.start();
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static RequestDispatcher2 getInstance(Context context) {
		if (null == instance) {
			instance = new RequestDispatcher2(context);
		}
		
		return instance;
	}
	
	/**
	 * Removing the entry here means processRequest's later removeRequest finds nothing. Aborting
	 * makes the worker's blocked execute call fail, and processRequest's catch blocks then build
	 * an error Result. An id that is still waiting in the queue is not found here and stays
	 * queued.
	 */
	public final synchronized void abortRequest(String requestId) {
		final HttpRequestBase htb = runningRequests.remove(requestId);
		RKCloudLog.d("SynRequest","abortRequest--requestId=" + requestId);
		if (htb != null && !htb.isAborted()) {
			RKCloudLog.d("SynRequest","abortRequest--call htb.abort()");
			htb.abort();
		}
	}
	
	/**
	 * Null ids are skipped because addRequest never stores them.
	 */
	private synchronized void removeRequest(String requestId) {
		if (requestId != null)
		{
			RKCloudLog.d("SynRequest","removeRequest--requestId=" + requestId);
			runningRequests.remove(requestId);
		}
	}
	
	/**
	 * A request with a null id still runs but is never tracked, so it cannot be aborted; a second
	 * put under the same id replaces the earlier method.
	 */
	private synchronized void addRequest(String requestId,HttpRequestBase htb) {
		if (requestId != null)
		{
			RKCloudLog.d("SynRequest","addRequest--requestId=" + requestId);
			runningRequests.put(requestId, htb);
		}
	}

	/**
	 * 执行一个请求
	 * 
	 * @param request
	 *            HTTP请求请求
	 */
	public final synchronized void executeRequest(final Request request) {

		RKCloudLog.d("SynRequest","execute--begin ");
		RKCloudLog.d("SynRequest",String.format("execute--requestBufferSize=%s, requestId=%s", requestQueue.size(), request.requesterId));

		try {
			// 检测队列中是否已经存在此request
			if (!isRequestQueued(request.requesterId) && !runningRequests.containsKey(request.requesterId)) {
				// The queue is unbounded, so put never waits for space.
				requestQueue.put(request);
			} else {
				RKCloudLog.w("SynRequest","execute--request has been exist, so ignore this request.");
			}

		} catch (InterruptedException e) {
			RKCloudLog.w("SynRequest",String.format("execute--exception info--thread id:%s, thread running:%s, thread state:%s", queueThread.getId(), queueThread.isAlive(), queueThread.getState()));
			RKCloudLog.w("SynRequest","thread id = " + queueThread.getId());
		}
	}

	/**
	 * 移除所有getmessage请求，保证队列中只有一个getmessage请求
	 */
	private synchronized void removeMessageRequests(int type) {

		// The queue's iterator removes from the live queue, so every pending entry of the given
		// type is deleted while entries of other types are kept.
		Iterator<Request> iterator = requestQueue.iterator();
		Request request;
		while (iterator.hasNext()) {
			request = iterator.next();
			if (request != null && type == request.type) {
				RKCloudLog.d("SynRequest","removeMoreGetMessageRequest--remove more getMessage rquest.");
				iterator.remove();
			}
		}
	}

	/**
	 * 判断是否存在指定的请求。
	 * 
	 * @param requesterId
	 *            请求的标识
	 * @return true 如果队列中已经有一个请求的标识等于 requesterId
	 */
	private synchronized boolean isRequestQueued(String requesterId) {
		// Empty ids report not queued, which lets such requests bypass deduplication.
		if (TextUtils.isEmpty(requesterId)) {
			return false;
		}
		
		Iterator<Request> iterator = requestQueue.iterator();
		Request request;
		while (iterator.hasNext()) {
			request = iterator.next();
			if (request != null && requesterId.equals(request.requesterId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 处理一个http请求
	 * 
	 * @param request
	 *            http请求
	 * @param result
	 *            返回结果
	 * @return 处理后的结果
	 */
	private Result processRequest(Request request, Result result) {
        // Declared outside the try so the finally block can close the response entity.
        HttpResponse httpResp = null;
        
		try {
			RKCloudLog.d("SynRequest",String.format("processRequest--url:%s%s", request.host.toHostString(), request.url));

			// A method other than POST or GET skips both branches, and the passed-in result is
			// returned unchanged.
			if (request.method == Request.Method.POST) {
				final HttpPost post = new HttpPost(request.url);
		        HttpParams httpParams = CommonHttpParams.getInstance().getHttpParams();
		        // Sets a 30 s socket timeout and a 10 s connect timeout on the params attached to
		        // this POST.
		        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		        post.setParams(httpParams);
				
			    // A non-empty file map switches to a multipart body; a null or empty map falls
			    // back to a URL-encoded form.
			    if (null != request.files && request.files.size() != 0) {
			    	// Zeroed first; the real total is assigned only after all parts are added,
			    	// before the entity is written.
			    	request.totalUploadFilesSize = 0;
			    	ProgressRequestBody httpEntity = new ProgressRequestBody(
			    			new ProgressListener() {
								@Override
								public final void onProgress(long uploadByes) {
									if (request.mHttpCallback != null) {
										// Percent is bytes written times 100 over the entity
										// length, e.g. 512 of 2048 bytes gives 25. It is capped at
										// 100 and reported only when it differs from
										// request.processValue.
										int totalProcessValue = (int) Math.floor(uploadByes*100 / request.totalUploadFilesSize);
										if (totalProcessValue > 100) {
											totalProcessValue = 100;
										}
										if (totalProcessValue != request.processValue) {
											request.mHttpCallback.onThreadProgress(new Progress(request.type, request.requesterId, totalProcessValue));
										}
									}
								}
							});

			        for (String key : request.params.keySet()) {
			        	final String value = request.params.get(key);
			        	RKCloudLog.d("SynRequest",String.format("processRequest--%s/%s:%s", request.url, key, value));
			        	// Plain params become UTF-8 text parts placed ahead of the file parts.
			        	httpEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			        }

			        for (String key : request.files.keySet()) {
			        	final File file = request.files.get(key);
			        	httpEntity.addPart(key, new FileBody(file));
			        }
			        // Measured after every part is added, so it covers text and file parts
			        // together and serves as the progress denominator.
			        request.totalUploadFilesSize = httpEntity.getContentLength();
			        RKCloudLog.d("SynRequest",String.format("processRequest--totalFileSize=%s", request.totalUploadFilesSize));
			        post.setEntity(httpEntity);
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
			        for (String key : request.params.keySet()) {
			        	String value = request.params.get(key);
			        	RKCloudLog.d("SynRequest",String.format("processRequest--%s/%s:%s", request.url, key, value));
			        	
			        	NameValuePair pair = new BasicNameValuePair(key, value);
			        	params.add(pair);
			        }
			        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
			    // Registered just before execution so abortRequest can reach the method while it
			    // is in flight.
			    addRequest(request.requesterId, post);
			    // POST runs on a client created for this call, while GET uses the one built in the
			    // constructor.
			    httpResp = HttpClients.createHttpClient(30).execute(request.host, post);
				RKCloudLog.d("SynRequest","processRequest--httpResp.getStatusLine=" + httpResp.getStatusLine());
				result = processHttpResponse(request, httpResp);

			} else if (request.method == Request.Method.GET) {
				final HttpGet get = new HttpGet(request.url);				
			    addRequest(request.requesterId, get);
				httpResp = httpClient.execute(request.host, get);
				result = processHttpResponse(request, httpResp);
			}
			
		} catch (ClientProtocolException e) {
			RKCloudLog.e("SynRequest","processRequest--ClientProtocolException info=" + e.getMessage(), e);
			// Protocol errors map to code 2, as NumberFormatException does below; any other
			// exception, including an aborted or failed connection, maps to code 1.
			result = new Result(request.type);
			result.setResultCode(2);

		} catch (NumberFormatException e) {
			RKCloudLog.e("SynRequest","processRequest--NumberFormatException info=" + e.getMessage(), e);
			result = new Result(request.type);
			result.setResultCode(2);

		} catch (Exception e) {
			RKCloudLog.e("SynRequest","processRequest--Exception info=" + e.getMessage(), e);
			result = new Result(request.type);
			result.setResultCode(1);

		} finally {
			if (httpResp != null) {
			    RKCloudLog.d("SynRequest","processRequest--close http entity");
				// Runs whether parsing succeeded or threw, and whenever a response object was
				// obtained.
				HttpClients.closeEntity(httpResp.getEntity());
			}
		}
		// Runs after both success and failure, so a finished request no longer counts as running
		// for deduplication.
		removeRequest(request.requesterId);
		
		return result;
	}
	
    /**
     * Only a 200 response is parsed. 404 gives code 4, 408 gives code 5, and any other status
     * gives code 1. A parse failure on 200 sets code 3 on the fresh Result created here, not on a
     * partial parse result.
     */
    private static Result processHttpResponse(Request request, HttpResponse httpResp) {       
        Result result = new Result(request.type);
        int statusCode = httpResp.getStatusLine().getStatusCode();

        if (HttpStatus.SC_OK == statusCode) {
            try {
                result = HttpClients.parseResult(request, httpResp);
                
            } catch (Exception e) {
                result.setResultCode(3);
                RKCloudLog.w("SynRequest", "processHttpResponse -- Exception info=" + e.getMessage());
            }
            
        } else if (HttpStatus.SC_NOT_FOUND == statusCode) {// 404请求错误
            result.setResultCode(4); 
            
        } else if (408 == statusCode) {// 请求超时
            result.setResultCode(5);
            
        } else {
            result.setResultCode(1); // unknown error
        }
        
        RKCloudLog.d("SynRequest", String.format("processHttpResponse--%s/result recode=%s", result.type, result.getResultCode()));
        
        return result;
    }

	/**
	 * Single consumer of requestQueue; it stops only when interrupted, either through the loop
	 * check or while blocked in poll.
	 */
	private final class RequestQueueThread extends Thread {
        RequestQueueThread() {
            super("SynHTTPRequestThread");
        }
        
        @Override
        public final void run() {
            super.run();

            try {
                while (!this.isInterrupted()) {
                    // 从队列中获取一个请求，超时时间30秒
                    Request request = requestQueue.poll(30, TimeUnit.SECONDS);

                    // Null means the 30-second poll timed out with nothing queued, so the loop
                    // simply waits again.
                    if (request != null) {
                        // 如果放入的请求是getmessage请求，先移除队列中其他getmessage请求，保证队列中只有一个getmessage请求
                        if (request.requestType == Request.RequestType.MESSAGE) {
                            RKCloudLog.w("SynRequest","SendRequestThread--run--remove more request,type=" + request.type);
                            // The request just taken is already out of the queue, so only later
                            // entries of its type are dropped, and they get no callback.
                            removeMessageRequests(request.type);
                        }

                        // 放入线程池执行
                        threadPool.submit(new RequestTask(request));
                    }
                }
            } catch (InterruptedException e) {
                RKCloudLog.w("SynRequest","SendRequestThread--run--exception info=" + e.getMessage());
            }
        }
    }

    /**
     * Pool job for one request: holds the wake lock for the whole run and delivers the outcome
     * unless the request was canceled.
     */
    final class RequestTask implements Runnable {
        private Request request;

        public RequestTask(Request request) {
            this.request = request;
        }

        @Override
        public final void run() {
            RKCloudLog.d("SynRequest",String.format("DoRquestThread--run--start new DoRquestThread url=%s", request.host.getHostName()+request.url));
            processGuard.acquire();
            try {
                // 获得结果
                Result result = new Result(request.type);
                result = processRequest(request, result);
                // A canceled request gets no callback, but the finally block still releases the
                // wake lock.
                if (request.isCanceled()) {
                   RKCloudLog.w("SynRequest","processRequest--the request was canceled , url = " + request.url);
                    return;
                }

                // Copies the request's id and extra fields onto the result so the callback
                // receives them with it.
                result.requesterId = request.requesterId;
                result.arg0 = request.arg0;
                result.arg1 = request.arg1;
                result.obj = request.obj;

                // Codes 1011 and 1999 go to SessionManager2.handleSessionError instead of the
                // request's callback.
                if (result.getResultCode() == 1011
                        || result.getResultCode() == 1999
                        ) {
                    SessionManager2.handleSessionError(result.getResultCode());
                } else {
                	request.mHttpCallback.onThreadResponse(result);
                }
            } finally {
                processGuard.release();
            }
        }
    }
	
	/**
	 * 清理请求队列
	 */
    public final void clearQueue() {
        // Drops only requests not yet taken by the queue thread; ones already submitted to the
        // pool keep running.
        requestQueue.clear();
    }
    
    /**
     * 使用当前线程处理请求
     * 
     * @return 请求被取消时返回null
     */
    public final Result executeSync(final Request request) {
        // Same processing as RequestTask, but on the caller's thread, without the wake lock and
        // without the queue's deduplication.
        Result result = new Result(request.type);
        // 获得结果
        result = processRequest(request, result);
        if (request.isCanceled()) {
            RKCloudLog.w("SynRequest","processRequest--the request was canceled , url = " + request.url);
            return null;
        }
        
        // Unlike the pooled path, codes 1011 and 1999 are both reported to SessionManager2 and
        // still returned to the caller.
        if (result.getResultCode() == 1011 || result.getResultCode() == 1999) {
            SessionManager2.handleSessionError(result.getResultCode());
        }
        result.requesterId = request.requesterId;
        result.arg0 = request.arg0;
        result.arg1 = request.arg1;
        result.obj = request.obj;
        
        return result;
    }
}
