package com.zalvaza.web.core.task;

import com.zalvaza.web.core.common.LogicException;

/**
 * 任务接口
*/
public interface Task {

	/**
	 * execute the task
	*/
	public void execute() throws LogicException;
}
