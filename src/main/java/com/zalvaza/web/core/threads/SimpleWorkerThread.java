/*
 * Thread that drains a SimpleTaskQueue once: it runs tasks in order and exits as soon as getTask
 * returns null, so tasks must be queued before start.
 */
package com.zalvaza.web.core.threads;

import com.zalvaza.web.core.task.Task;

public class SimpleWorkerThread extends Thread {

	/**
	 * 是否停止工作
	 */
	private boolean stop = false;
	/**
	 * 任务列队
	 */
	private SimpleTaskQueue queue;
	
	
	public SimpleWorkerThread(SimpleTaskQueue queue) {
		super();
		this.queue = queue;
	}

	public void doWait(long time) throws InterruptedException {
		// Waits on this thread object, so the caller must hold its monitor or wait throws
		// IllegalMonitorStateException.
		wait(time);
	}

	/**
	 * 停止工作
	 */
	public void shutdown() {
		stop = true;
		interrupt();
		try {
			join();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * 完成任务
	 * */
	public void waitFinish() {
		try {
			join();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * 依次执行队列中的任务，队列为空时结束
	 */
	public void run() {
		while (!stop) {
			try {
				Task task = queue.getTask();
				if (task == null) {
					stop = true;
				} else {
					task.execute();
				}
			} catch (Exception e) {
				// An exception from one task is printed and the loop moves on to the next task.
				e.printStackTrace();
			}
		}
	}
}
