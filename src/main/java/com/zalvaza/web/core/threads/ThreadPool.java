/*
 * Thread group that owns WorkerThreads, all pulling from one TaskQueue. Callers put tasks on
 * getTaskQueue and grow or shrink the number of workers, and the worker list is guarded by the
 * pool's lock.
 */
package com.zalvaza.web.core.threads;

import java.util.LinkedList;
import java.util.List;

/**
 * 线程池类，线程池中线程的个数为指定个数。
 */
public class ThreadPool extends ThreadGroup {

	
	private List<WorkerThread> threads = new LinkedList<WorkerThread>();
	private TaskQueue queue = new TaskQueue();

	public ThreadPool(String name) {
		// A null name falls back to Thread-Pool.
		super(name != null ? name : "Thread-Pool");
	}

	public synchronized int getSize() {
		return threads.size();
	}
	/**
	 * 返回任务队列
	 * 
	 * @return TaskQueue
	 */
	public TaskQueue getTaskQueue() {
		return queue;
	}
	/**
	 * 增加线程池中线程的个数
	 * 
	 * @param size
	 */
	public synchronized void addWorkerThread(int size) {
		for (int i = 0; i < size; i++) {
			// The worker is built before it is added to the list, so in pool P with 2 workers the
			// new one is named P-worker-3.
			WorkerThread t = new WorkerThread(this, queue);
			threads.add(t);
			t.start();
		}
	}
	/**
	 * 减少线程池中线程的个数
	 */
	public void removeWorkerThread() {
		WorkerThread t = null;
		// 等待线程结束时不持有本线程组的锁：线程退出时要取得它
		synchronized (this) {
			if(threads.size()>0){
				// The oldest worker is removed first.
				t = threads.remove(0);
			}
		}
		if(t != null){
			t.shutdown();
		}	
	}
	public WorkerThread getWorkerThread(int index) {
		return threads.get(index);
	}
}
