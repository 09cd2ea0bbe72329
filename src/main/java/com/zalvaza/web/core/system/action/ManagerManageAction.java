/*
 * Entry point for login. Property setters store configuration defaults and push them into WebUtils
 * as shared values: data permission and panel style default to 0, and logging is on unless the
 * value is missing, empty or "N". execute chains a logged-in user on to the "frame" action.
 * Otherwise it shows login.jsp or, if that file is absent, the "system/login" template. check
 * validates the one-time verification code, the credentials and the account status, and answers
 * with a JSON success flag and a message key.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.annotation.Property;
import com.zalvaza.web.core.common.WebUtils;
import com.zalvaza.web.core.system.User;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * 登录入口
 */
@Namespace(value="")
@Results({
	@Result(name="success",location="frame",type="chain"),
	@Result(name="error", location="/login.jsp")
})
public class ManagerManageAction extends SystemJsonAction {

	
	private static final long serialVersionUID = 1759268606432655045L;
	private String username;
	private String password;
	private String image;
	private String actionExtend;
	
	//数据权限和日志开关
	private Integer hasData;
	private boolean hasLog;
	
	//皮肤
	private Integer panelStyle;
	
	public ManagerManageAction() {
	}
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	@Property(name="system.action.extend")
	public void setActionExtend(String actionExtend) {
		this.actionExtend = (actionExtend == null || "".equals(actionExtend)) ? "do" : actionExtend;
	}
	
	@Property(name="system.data.permission")
	public void setHasData(Integer hasData) {
		this.hasData = hasData == null ? 0 : hasData;
		WebUtils.setHasData(this.hasData);
	}
	
	@Property(name="system.log.func")
	public void setHasLog(String hasLog) {
		// For example, "Y" or "1" turn logging on, while null, "" or "N" turn it off.
		this.hasLog = !(hasLog == null || hasLog.equals("N") || "".equals(hasLog));
		WebUtils.setHasLog(this.hasLog);
	}
	
	@Property(name="system.panel.style")
	public void setPanelStyle(Integer panelStyle) {
		this.panelStyle = (panelStyle == null) ? 0 : panelStyle;
		WebUtils.setPanelStyle(this.panelStyle);
	}

	@Override
	public String execute() {
		//设置样式
		session.getServletContext().setAttribute("system.panel.style", WebUtils.getPanelStyle());
		User user = toUser();
		if(user == null) {//返回登录
			File file = new File(webPath + "/login.jsp");
			if(file.exists()) {
				return "error";
			} else {
				Map<String, Object> root = new HashMap<String, Object>();
				root.put("title", getMessage("system.app.name"));
				root.put("actionExtend", actionExtend);
				response(root, "system/login");
				return null;
			}
		} 
		return "success";
	}
	
	/**
	 * 登录验证
	 */
	public String check() {
		JSONObject obj = new JSONObject();
		try {
			String code = (String)session.getAttribute("verifyCode");
			if(code != null) {
				//验证码只用一次
				session.removeAttribute("verifyCode");
				if(!code.equals(image)) {
					obj.accumulate("success", false).accumulate("message", "validate");
				} else {
					User user = service.login(username, password);
					if(user == null) {
						obj.accumulate("success", false).accumulate("message", "errorUserPassword");
					} else {
						// A null status counts as locked, just like "0"; only other values let the
						// login proceed.
						if(user.getStatus() == null || "0".equals(user.getStatus())) {//锁定的用户
							obj.accumulate("success", false).accumulate("message", "locked");
						} else {
							//保存到session
							login(user);
					        obj.accumulate("success", true).accumulate("message", "success");
						}
					}
				}
			} else {
				obj.accumulate("success", false).accumulate("message", "timeout");
			}
		} catch (Exception e) {
			//登录异常
			obj.accumulate("success", false).accumulate("message", e.getMessage());
			log.error("error", e);
		}
		//获取结果返回
		response(obj.toString());
		return null;
	}
}
