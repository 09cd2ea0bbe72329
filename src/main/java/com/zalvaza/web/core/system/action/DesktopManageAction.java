/*
 * Opens the system desktop page: after the base execute runs, it forwards to the desktop JSP when
 * that file exists under the web root, and otherwise renders the "system/desktop" template itself
 * with an empty model, returning null so that no Struts result follows.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

@Namespace(value="")
@InterceptorRefs({
	@InterceptorRef(value="backStack")
})
@Results({
	@Result(name="success", location="/system/desktop.jsp")
})
public class DesktopManageAction extends SystemJsonAction {

	private static final long serialVersionUID = 9107610847716595429L;
	
	@Override
	public String execute() {
		super.execute();
		File file = new File(webPath + "/system/desktop.jsp");
		if(file.exists()) {
			return "success";
		}
		Map<String, Object> root = new HashMap<String, Object>();
		response(root, "system/desktop");
		return null;
	}
}
