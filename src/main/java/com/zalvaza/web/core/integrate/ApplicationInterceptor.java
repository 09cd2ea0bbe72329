/*
 * Struts2 interceptor that lets an action run only for a logged-in session user. It first records
 * the action name in the session as spath. The call goes through when the session has a loginUser,
 * when the action is listed in excludeNames, or when debugUser is set. In the debugUser case, that
 * user is loaded through the systemService bean and stored in the session as loginUser and
 * loginRole before the action runs. Any other request is stopped: Ajax calls get a timeout header
 * and all others get the manager result.
 */
package com.zalvaza.web.core.integrate;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.zalvaza.web.core.annotation.Property;
import com.zalvaza.web.core.service.ISystemService;
import com.zalvaza.web.core.system.User;
import com.zalvaza.web.core.utils.Constant;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationInterceptor implements Interceptor,Constant {
	private Logger log = LoggerFactory.getLogger(getClass());
	
	private static final long serialVersionUID = 2038692911902117549L;
	private String excludeNames;		//不用于验证的actionName，用”，“号分隔
	private Long debugUser;				//在开发模式下默认使用登录的用户
	
	@Property(name="system.back.exclude.validate")
	public void setExcludeNames(String excludeNames) {
		// A null property falls back to the built-in list. Every entry is wrapped in leading and
		// trailing commas, so intercept can match whole action names.
		this.excludeNames = excludeNames == null?",index,login,logout,verifycode,manager,tools,validate,":excludeNames;
	}
	
	@Property(name="system.debug.user")
	public void setDebugUser(Long debugUser) {
		this.debugUser = debugUser;
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void init() {}

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		ActionContext actionContext = invocation.getInvocationContext();
		
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		log.error("访问验证：requestURI = " + request.getRequestURI() +
						"; requestURL = " + request.getRequestURL() + 
						"; localAddr = " + request.getLocalAddr());
		
		Object loginUser = session.getAttribute("loginUser");
		String name = actionContext.getName();
		Map<String,Object> map = actionContext.getSession();
		map.put("spath",name);
		
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		if(null == loginUser){
			if(debugUser == null){
				// Searching for ",name," matches whole entries only, so an action named log does
				// not match inside ",login,".
				if(excludeNames.indexOf(","+name+",") == -1){
					String requestType = request.getHeader("x-requested-with");
					if(requestType != null && requestType.equalsIgnoreCase("XMLHttpRequest")){
						// Returning null renders no result page; the Ajax client reads the
						// sessionstatus header instead of receiving a redirected page.
						response.addHeader("sessionstatus", "timeout");
						return null;
					}else{
						return "manager";
					}
				}
			}else{
				ISystemService service = (ISystemService)serviceLocator.getService("systemService");
				User user = (User)service.load(User.class,debugUser);
				session.setAttribute("loginUser", user);
				session.setAttribute("loginRole",user.getRole());
			}
		}
		return invocation.invoke();
	}

}
