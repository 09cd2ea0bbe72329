/*
 * Struts2 interceptor that admits mobile requests by their uuid parameter. The token is looked up
 * among Member records through the systemService bean. If no member matches, or the member's login
 * time is more than 30 days old, a JSON failure body is written and the chain stops. A valid
 * member is added to the PlatformUser stored in the servlet context under platformuser before the
 * action runs.
 */
package com.zalvaza.web.core.integrate;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.zalvaza.web.core.bean.BaseMember;
import com.zalvaza.web.core.listeners.PlatformUser;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.utils.Constant;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class MobileInterceptor implements Interceptor,Constant {
	private static final long serialVersionUID = 2038692911902117549L;
	
	@Override
	public void destroy() {}

	@Override
	public void init() {}

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		ActionContext ic = invocation.getInvocationContext();
		String[] uuids = (String[])ic.getParameters().get("uuid");
		// Only the first value of a repeated uuid parameter is used; an absent parameter makes the
		// query run with null.
		String uuid = uuids == null ? null : uuids[0];
		IService service = (IService)ServiceLocator.getInstance().getService("systemService");
		List<?> list = service.findObjectBySql("from Member m where m.toKen = ?", uuid);
		if(list.size()<=0){
			setMessage(ic);
			return null;
		}else{
			BaseMember member = (BaseMember)list.get(0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(member.getLoginTime());
			// For example, a login time of 1 January 10:00 plus 30 days gives 31 January 10:00,
			// and any request after that instant is rejected.
			calendar.add(Calendar.DAY_OF_MONTH, 30);
			// 登录超过30天视为会话超时
			if(calendar.getTime().before(new Date())){
				setMessage(ic);
				return null;
			}else{
				ServletContext servletContext = (ServletContext)ic.get(ServletActionContext.SERVLET_CONTEXT);
				PlatformUser platformUser = (PlatformUser)servletContext.getAttribute("platformuser");
				platformUser.addUser(member);
				
				return invocation.invoke();
			}
		}
	}
	
	private void setMessage(ActionContext ic) throws IOException{
		HttpServletResponse response = (HttpServletResponse)ic.get(ServletActionContext.HTTP_RESPONSE);
		// reset clears any headers and buffered output already written, so the response body holds
		// only the JSON message.
		response.reset();
		response.setContentType("text/html;charset=utf-8");
    	JSONObject json = new JSONObject();
    	json.accumulate("success",false).accumulate("code",0).accumulate("message","您不是合法的手机用户或者您的会话已经超时，请重新登录！");
        response.getWriter().print(json.toString());
        response.getWriter().flush();
	}

}
