/*
 * Declares a workflow engine class that holds one private IService reference.
 */
package com.zalvaza.web.core.flow.engine;

import com.zalvaza.web.core.service.IService;

public class WorkflowEngine {
	private IService service;
}
