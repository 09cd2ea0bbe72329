/*
 * Serves the main application frame after login and the small requests that frame makes. Setters
 * tagged with @Property receive configuration values and replace missing or empty ones with
 * defaults: style "text", flags "N", tab size 5 and extension "do". execute builds navigation
 * models in the icon or text form chosen by style. It then either hands them to main.jsp through
 * request attributes or renders the "system/main" template with user, title and header content.
 * load fetches a tree node's children the same two ways, and loadUser and updatePassword back the
 * user's own profile dialog.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.annotation.Property;
import com.zalvaza.web.core.system.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * 框架请求
 */
@Namespace(value="")
@InterceptorRefs({
	@InterceptorRef(value="backStack")
})
@Results({
	@Result(name="success",location="/main.jsp")
})
public class FrameManageAction extends SystemJsonAction {

	private static final long serialVersionUID = -6308773319679770418L;
	private Integer tabSize;
	private String style;//导航模式
	private String hasFlow;//流控模块
	private String hasRich;//富文本
	private String actionExtend;
	//密码修改
	private String password;
	private String password1;
	
	public FrameManageAction() {
	}
	
	
	@Property(name="system.navigate.style")
	public void setStyle(String style) {
		this.style = (style == null || "".equals(style)) ? "text" : style;
	}

	@Property(name="system.flow.func")
	public void setHasFlow(String hasFlow) {
		this.hasFlow = (hasFlow == null || "".equals(hasFlow)) ? "N" : hasFlow;
	}

	@Property(name="system.richtext.func")
	public void setHasRich(String hasRich) {
		this.hasRich = (hasRich == null || "".equals(hasRich)) ? "N" : hasRich;
	}

	@Property(name="system.tabpanel.size")
	public void setTabSize(Integer tabSize) {
		this.tabSize = tabSize == null ? 5 : tabSize;
	}
	
	@Property(name="system.action.extend")
	public void setActionExtend(String actionExtend) {
		this.actionExtend = (actionExtend == null || "".equals(actionExtend)) ? "do" : actionExtend;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword1() {
		return password1;
	}
	public void setPassword1(String password1) {
		this.password1 = password1;
	}
	
	/**
	 * 加载主框架页面
	 */
	@Override
	public String execute() {
		// When main.jsp exists, only actionExtend, tabSize and models are set as request
		// attributes; the fuller model below is built only for the template path.
		File file = new File(webPath + "/main.jsp");
		if(file.exists()) {
			request.setAttribute("actionExtend", actionExtend);
			request.setAttribute("tabSize", tabSize);
			if("icon".equals(style)) {//详细
				String models = (String)service.findParentModelsForIconByUser(getRoleCodes(), getRoleIds(), true);
				request.setAttribute("models", models);
			} else {
				String models = (String)service.findParentModelsByUser(getRoleCodes(), getRoleIds(), true);
				request.setAttribute("models", models);
			}
			return "success";
		}
		Map<String, Object> root = new HashMap<String, Object>();
		if("icon".equals(style)) {//详细
			String models = (String)service.findParentModelsForIconByUser(getRoleCodes(), getRoleIds(), true);
			root.put("models", models);
		} else {
			String models = (String)service.findParentModelsByUser(getRoleCodes(), getRoleIds(), true);
			root.put("models", models);
		}
		root.put("usercode", toUser().getCode());
		root.put("username", toUser().getName());
		root.put("title", getMessage("system.app.name"));
		root.put("hasFlow", hasFlow);
		root.put("hasRichText", hasRich);
		root.put("actionExtend", actionExtend);
		root.put("style", style);
		root.put("tabSize", tabSize);
		//获取头部信息model
		File f = new File(webPath + "home/header.jsp");
		if(f.exists()) {
			StringBuffer sb = new StringBuffer();
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "utf-8"));
				String line = null;
				int i = 0;
				while((line = br.readLine()) != null) {
					i++;
					if(i > 2) {
						sb.append(line);
					}
				}
				br.close();
				root.put("content", sb.toString());
			} catch (FileNotFoundException e) {
				// A read failure leaves "content" unset, and the page is still rendered.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} else {
			String content = getStringFromTemplate(root, "system/main_head");
			root.put("header", content);
		}
		response(root, "system/main");
		return null;
	}
		
	public String showDesktop() {
		return null;
	}
	
	/**
	 * 点击左侧树节点
	 */
	@Override
	public void load() {
		if("icon".equals(style)) {//详细
			// id is the clicked node. The last argument here is false in both branches, unlike the
			// true passed when execute builds the top-level models.
			String models = service.findModelForIconByUser(getRoleCodes(), getRoleIds(), id, false);
			response(models);
		} else {
			String models = service.findModelByUser(getRoleCodes(), getRoleIds(), id, false);
			response(models);
		}
	}	
	
	/**
	 * 用户登录信息，为在框架页面，点击用户名修改相关信息
	 */
	public void loadUser() {
		// The user is reloaded by the session user's id, so the returned id, code and name come
		// from the service rather than from the object held in the session.
		User user = (User)service.load(User.class, toUser().getId());
		JSONObject obj = new JSONObject();
		obj.accumulate("id", user.getId()).accumulate("code", user.getCode()).accumulate("name", user.getName());
		response(obj);
	}
	
	/**
	 * 更新密码
	 */
	public void updatePassword() {
		try {
			// The returned user replaces loginUser in the session only after the service call
			// succeeds. Any exception is logged and passed to response(e) instead of the OK
			// message.
			User user = service.updatePassword(id, password, password1);
			session.setAttribute("loginUser", user);
			JSONObject obj = new JSONObject();
			obj.accumulate("success", true).accumulate("message", "OK");
			response(obj);
		} catch (Exception e) {
			log.error("error", e);
			response(e);
		}
	}
	
	@Override
	protected String getExclude() {
		return "users";
	}
}
