/*
 * Maps one row of TB_TASK_HANDLER, which links a Task to the id of a user who may handle it. A
 * task with several candidate handlers therefore has several rows. The service layer creates these
 * rows with the two-argument constructor whenever it opens a pending task.
 */
package com.zalvaza.web.core.flow;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 任务处理人表：一个任务可由哪些用户处理。
 */
@Entity
@Table(name = "TB_TASK_HANDLER")
public class TaskHandler extends CommonId {
	private static final long serialVersionUID = 5520714839528805207L;

	/**
	 * Many handler rows may point at the same task, and this side stores the foreign key in column
	 * "task".
	 */
	@ManyToOne(targetEntity = Task.class)
	@JoinColumn(name = "task")
	private Task task;				//任务
	@Column(name = "user_id")
	private Long userId;			//处理人id

	public TaskHandler() {}

	public TaskHandler(Task task, Long userId) {
		this.task = task;
		this.userId = userId;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Override
	public String getTableName() {
		return "任务处理人表";
	}
}
