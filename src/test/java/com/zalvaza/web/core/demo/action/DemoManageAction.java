/*
 * Struts action for Demo records that fills FlowBasicAction's save and edit hooks: it loads the
 * stored Demo or builds a new one, copies the posted title onto it, and renders demo.ftl after the
 * backStack interceptors. The flow logic itself stays in FlowBasicAction.
 */
package com.zalvaza.web.core.demo.action;

import com.zalvaza.web.core.FlowBasicAction;
import com.zalvaza.web.core.bean.FlowBean;
import com.zalvaza.web.core.demo.Demo;
import com.zalvaza.web.core.service.ISystemService;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** demo.do: the business action of Demo records. */
@Namespace("")
@InterceptorRefs(@InterceptorRef("backStack"))
@Results({ @Result(name = "edit", type = "freemarker", location = "/template/demo.ftl") })
public class DemoManageAction extends FlowBasicAction {
	private static final long serialVersionUID = 1L;
	// Spring injects the bean named systemService, and getService hands it to the base class.
	@Autowired
	@Qualifier("systemService")
	private ISystemService service;
	private Demo demo;

	public Demo getDemo() {
		return demo;
	}

	public void setDemo(Demo demo) {
		this.demo = demo;
	}

	@Override
	protected ISystemService getService() {
		return service;
	}

	/** the stored record (when the task has one) with the posted title */
	@Override
	protected FlowBean beforeSave() {
		// With no task yet the id stays null and a fresh Demo is built; otherwise the task's
		// business id selects the stored row.
		Long id = getTask() == null ? null : getTask().getBussId();
		Demo d = id == null ? new Demo() : (Demo) service.load(Demo.class, id);
		// Only a non-null posted title overwrites, so a save without a title keeps the stored one.
		if (demo != null && demo.getTitle() != null) d.setTitle(demo.getTitle());
		return d;
	}

	@Override
	protected FlowBean editData(Long bussId) {
		// Also kept in the demo field, so the template reaches it through getDemo.
		demo = bussId == null ? new Demo() : (Demo) service.load(Demo.class, bussId);
		return demo;
	}
}
