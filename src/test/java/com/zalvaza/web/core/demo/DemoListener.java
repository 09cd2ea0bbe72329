/*
 * Lets a test read back which listener runs happened, and in what order, from the Demo's note.
 */
package com.zalvaza.web.core.demo;

import com.zalvaza.web.core.bean.FlowBean;
import com.zalvaza.web.core.flow.engine.AbstractWorkflowListener;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.system.User;

/** Appends the in/out code it is run with to the record's note. */
public class DemoListener extends AbstractWorkflowListener {
	public DemoListener(IService service, FlowBean bean, User user, Integer inOut) {
		super(service, bean, user, inOut);
	}

	public void execute() {
		Demo d = (Demo) bean;
		// A null note starts as empty, so a first run with code 1 leaves "1" and not "null1".
		d.setNote((d.getNote() == null ? "" : d.getNote()) + inOut);
	}
}
