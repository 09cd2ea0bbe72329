/*
 * Blocking FIFO queue shared by a ThreadPool's workers. getTask waits until a task is present, and
 * putTask wakes every waiter. An interrupt while waiting makes getTask return null.
 */
package com.zalvaza.web.core.threads;

import com.zalvaza.web.core.task.Task;

import java.util.LinkedList;
import java.util.List;

/**
 * 任务队列
*/
public class TaskQueue {
	
	private final List<Task> queue = new LinkedList<Task>();
	
	/**
	 * 获得一个待执行的任务
	 */
	public synchronized Task getTask() {
		// This is a loop rather than an if because notifyAll wakes every waiter but only one of
		// them gets each task; the rest must wait again.
		while (queue.size() == 0) {
			try {
				wait();
			} catch (InterruptedException ie) {
				return null;
			}
		}
		return queue.remove(0);
	}
	
	/**
	 * 添加一个需要执行的任务
	 */
	public synchronized void putTask(Task task) {
		queue.add(task);
		notifyAll();
	}
	
	/**
	 * 检测一个任务队列中的剩余任务数
	 */
	public int getSize() {
		return queue.size();
	}
}
