/*
 * Supplies the inherited BaseJsonAction handling with the Spring bean named systemService through
 * getService.
 */
package com.zalvaza.web.core;

import com.zalvaza.web.core.service.ISystemService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SystemJsonAction extends BaseJsonAction {

	private static final long serialVersionUID = 4387246962664817072L;

	@Autowired
	@Qualifier("systemService")
	protected ISystemService service;
	
	@Override
	protected ISystemService getService(){
		return service;
	}
}
