package com.calvodor.foundation.common.util;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread that runs the tasks given to it one after another, in the order given. Tasks may be given before
 * it starts; a task that throws does not stop it. stopDispatching ends it after the running task.
 */
public class EventDispatcherThread extends Thread {
	private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private volatile boolean dispatching;

	public EventDispatcherThread() {
		// A daemon thread does not keep the process alive.
		setDaemon(true);
	}

	public final void execute(Runnable task) {
		if (task != null) {
			// Null tasks are dropped.
			tasks.add(task);
		}
	}

	public final synchronized void startDispatching() {
		// A Thread can be started only once, so repeated calls are ignored. A stopped dispatcher
		// cannot be started again.
		if (!dispatching) {
			dispatching = true;
			start();
		}
	}

	public final void stopDispatching() {
		dispatching = false;
		// The interrupt wakes a take that is waiting, so the thread exits without another task.
		interrupt();
	}

	@Override
	public void run() {
		while (dispatching) {
			Runnable task;
			try {
				task = tasks.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
