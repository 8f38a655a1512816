/*
 * submit wraps each Request in a RequestTask and hands it to the executor. The executor hooks add
 * the task to runningTasks when a worker picks it up and remove it when it finishes, so the map
 * holds only tasks in flight. cancelRequest covers both stages: a waiting task is taken out of the
 * queue, while a running one is flagged as cancelled and its HTTP call is aborted through
 * HttpUtil.cancelRequest.
 */
package com.calvodor.multimediaservice.sdkbase.http;

import com.calvodor.android.http.HttpUtil;
import com.calvodor.android.http.Request;
import com.calvodor.android.http.RequestTask;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a map from requester id to the task currently running on a fixed pool of ten threads, so a
 * running request can be found and cancelled by id.
 */
class RequestSender
{
	private ThreadPoolExecutor executor ;
	private ConcurrentHashMap<String, RequestTask> runningTasks;
	private static final String TAG = "e";

	public RequestSender() {
		// Core and maximum sizes are both 10 and the queue is unbounded, so extra requests wait
		// instead of spawning threads or being rejected.
		executor = new ThreadPoolExecutor(10, 10, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>()){

					// Only exact RequestTask runnables are tracked. Tasks go through execute(),
					// which runs them unwrapped, so this class check matches them and they
					// enter runningTasks.
					protected final void beforeExecute(Thread thread, Runnable runnable) {
						super.beforeExecute(thread, runnable);
						if(runnable.getClass() == RequestTask.class){
							RequestTask rTask = (RequestTask) runnable;
							putTask(rTask.getRequest().requesterId, rTask);
						}
					}
					
					protected final void afterExecute(Runnable runnable, Throwable throwable) {
						super.afterExecute(runnable, throwable);
						if(runnable.getClass() == RequestTask.class){
							RequestTask rTask = (RequestTask) runnable;
							removeTask(rTask.getRequest().requesterId);
						}
					}
		};
		runningTasks = new ConcurrentHashMap<String, RequestTask>();
	}
	
	/**
	 * A null tag is ignored because ConcurrentHashMap rejects null keys.
	 */
	public final void removeTask(String tag){
		if(tag == null){
			return;
		}
		runningTasks.remove(tag);
	}
	
	/**
	 * A second task with the same tag replaces the first, so only the latest one stays
	 * cancellable.
	 */
	public final void putTask(String tag, RequestTask task){
		if(tag == null || task == null){
			return;
		}
		runningTasks.put(tag, task);
	}
	
	public final void submit(Request task)
	{
		executor.execute(new RequestTask(task));
	}

	public final void clearQueue()
	{
		// Queued tasks are dropped without being flagged as cancelled; running tasks are not
		// affected.
		executor.getQueue().clear();
	}
	
	/**
	 * Queued tasks are searched first, and only the first one whose requester id matches is
	 * removed. If none matches, the running map is tried. Returns false when neither holds the
	 * tag.
	 */
	public final boolean cancelRequest(String tag){
		Iterator<Runnable> iterator = executor.getQueue().iterator();
		while (iterator.hasNext()) {
			Runnable nextrunnable = iterator.next();
			if(nextrunnable.getClass() == RequestTask.class){
				RequestTask rTask = (RequestTask) nextrunnable;
				// A queued task with a null requesterId throws here.
				if(rTask.getRequest().requesterId.equals(tag)){
					// The request is flagged before removal, so anything still holding it sees it
					// as cancelled.
					rTask.getRequest().setCalcel(true);
					iterator.remove();
					return true;
				}
			}
		}
		
		// remove both finds and unregisters the task, so a second cancel with the same tag returns
		// false.
		RequestTask removeTask = runningTasks.remove(tag);
		if(removeTask == null){
			return false;
		}else{
			removeTask.getRequest().setCalcel(true);
			// Besides flagging the request, the in-flight HTTP call is aborted by its requester
			// id.
			HttpUtil.cancelRequest(removeTask.getRequest().requesterId);
			return true;
		}
	}
}
