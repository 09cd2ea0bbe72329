/*
 * Logs the user out by clearing the user cache and removing every session attribute, then chains
 * to the action named "manager" as its success result.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;

import java.util.Enumeration;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * 注销
 */
@Namespace(value="")
@InterceptorRefs({
	@InterceptorRef(value="backStack") 
})
@Results({
	@Result(name="success",location="manager",type="chain")
})
public class LogoutManageAction extends SystemJsonAction {

	
	private static final long serialVersionUID = -4339011294325522480L;

	@Override
	public String execute() {
		// With no logged-in user nothing is cleared, but the chain to the login entry still
		// happens.
		if(toUser() != null) {
			clearCache();//清空用户缓存信息
			Enumeration<?> attrs = session.getAttributeNames();
			while(attrs.hasMoreElements()) {
				String key = attrs.nextElement().toString();
				session.removeAttribute(key);
			}
		}
		return "success";//返回到登录
	}

}
