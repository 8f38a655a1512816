/*
 * Runs submitted tasks one at a time, in the order execute added them, on its own daemon thread.
 * Tasks wait in an unbounded queue, and nothing runs until start() is called.
 */
package com.calvodor.inbound.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 单线程按提交顺序依次执行任务
 */
public class SerialExecutor extends Thread {
	private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

	public SerialExecutor() {
		super("InBoundSerialExecutor");
		setDaemon(true);
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				// Blocks until a task arrives; an interrupt here ends the loop through the outer
				// catch.
				Runnable task = tasks.take();
				try {
					task.run();
				} catch (RuntimeException e) {
					// 单个任务异常不影响后续任务
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			// 线程结束
		}
	}
}
