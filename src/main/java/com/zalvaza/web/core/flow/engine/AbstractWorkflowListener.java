/*
 * Base class for workflow listeners: the constructor stores the service, flow bean, user and inOut
 * value in protected fields, so a subclass's execute method can read them.
 */
package com.zalvaza.web.core.flow.engine;

import com.zalvaza.web.core.bean.FlowBean;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.User;

public abstract class AbstractWorkflowListener implements IWorkflowListener {
	protected IService service;
	protected FlowBean bean;
	protected Integer inOut;
	protected User user;
	
	public AbstractWorkflowListener(IService service,FlowBean bean,User user,Integer inOut){
		this.service = service;
		this.bean = bean;
		this.user = user;
		this.inOut = inOut;
	}
}
