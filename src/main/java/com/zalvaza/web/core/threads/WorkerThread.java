/*
 * Pool worker that repeatedly takes tasks from a blocking TaskQueue and runs them until shut down.
 * shutdown sets the stop flag, interrupts the thread to break it out of waiting, and then joins
 * until it exits.
 */
package com.zalvaza.web.core.threads;

import com.zalvaza.web.core.task.Task;

/**
 * 线程组件，用以处理线程池中的任务
 */
public class WorkerThread extends Thread {

	/**
	 * 是否停止工作
	 */
	private boolean stop = false;
	/**
	 * 任务列队
	 */
	private TaskQueue queue;
	
	public WorkerThread(TaskQueue queue) {
		super();
		this.queue = queue;
	}
	
	public void doWait(long time) throws InterruptedException {
		wait(time);
	}
	
	/**
	 * 
	 * 组件
	 * 
	 * @param pool
	 *            线程组
	 * @param queue
	 *            任务列队
	 */
	public WorkerThread(ThreadPool pool, TaskQueue queue) {
		// The thread is placed in the pool's thread group.
		super(pool, pool.getName() + "-worker-" + (pool.getSize()+ 1));
		this.queue = queue;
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
	 * 循环从队列中取出任务执行，直到停止
	 */
	public void run() {
		// An interrupt that arrives while a task is running stays pending unless the task clears
		// it. The next wait then returns null at once and the loop rechecks stop.
		while (!stop) {
			Task task = this.queue.getTask();
			// 等待被中断时队列返回null
			if (task == null) {
				continue;
			}
			try {
				task.execute();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

}
