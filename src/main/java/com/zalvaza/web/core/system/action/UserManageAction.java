/*
 * Struts 2 action, run through the backStack interceptors, for managing back-office users. execute
 * shows the user page, either through the /system/user.jsp result or, when that JSP is absent, by
 * writing the system/user template directly. The protected methods supply the paged criteria
 * query, the save logic, the entity class, the sort-key mapping and the fields left out of JSON.
 * loadUser and savePassword answer JSON requests themselves. Passwords are always stored as MD5 of
 * the user code followed by the plain password, so saving and password checks must hash the same
 * way.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.annotation.Property;
import com.zalvaza.web.core.common.MD5;
import com.zalvaza.web.core.system.User;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 
 * 用户管理
*/
@Namespace("")
@InterceptorRefs(@InterceptorRef("backStack"))
@Results({ 
	@Result(name = "success", location = "/system/user.jsp")
	})
public class UserManageAction extends SystemJsonAction{

	private static final long serialVersionUID = 9107610847716595429L;

	// Bound from request parameters. For saves it holds the form user; in savePassword it holds
	// the code, the old plain password and the new name.
	private User user;
	
	private User query;
	
	// New plain-text password; when blank, the existing password is kept.
	private String password1;
	
	// Comma-separated organ ids such as "3,7". Each part must parse as a long, so "3, 7" fails on
	// the space.
	private String organIds;
	
	//新用户的默认密码
	private String defaultPassword;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getQuery() {
		return query;
	}

	public void setQuery(User query) {
		this.query = query;
	}

	public String getPassword1() {
		return password1;
	}

	public void setPassword1(String password1) {
		this.password1 = password1;
	}
	
	public String getOrganIds() {
		return organIds;
	}

	public void setOrganIds(String organIds) {
		this.organIds = organIds;
	}
	
	// Filled from the system.user.password setting and used as the plain password for users saved
	// without one.
	@Property(name="system.user.password")
	public void setDefaultPassword(String defaultPassword) {
		this.defaultPassword = defaultPassword;
	}
	
	/**
	 * 访问用户管理界面
	 */
	public String execute() {
		super.execute();
		File file = new File(webPath+"/system/user.jsp");
		if(file.exists()){
			return SUCCESS;
		}
		// Used when the JSP is missing: the system/user template is rendered with an empty model,
		// and returning null tells Struts that no result follows.
		Map<String, Object> root = new HashMap<String, Object>();
		response(root, "system/user");
		return null;
	}

	/**
	 * 查询操作
	*/
	protected void executeQuery() {
		DetachedCriteria dc = User.getCriteriaQuery(query);
		pageInfo = service.findPageByCriteria(dc, pageInfo, 1);
	}

	/**
	 * 保存/修改操作
	*/
	protected Long executeSave() {
		if(user!=null){
			if(password1!=null && !"".equals(password1)){
				// The hash is MD5 of the code plus the password, so code "admin" with password
				// "abc" hashes the string "adminabc". A stored hash only matches under the code it
				// was made with.
				user.setPassword(MD5.MD5Encode(user.getCode()+password1));
			}else if(user.getPassword()==null || "".equals(user.getPassword())){
				user.setPassword(MD5.MD5Encode(user.getCode()+defaultPassword));
			}
			// A role bound with no id is cleared, so the user is saved without a role.
			if(user.getRole()!=null && user.getRole().getId()==null){
				user.setRole(null);
			}
			// An existing user first loses all UserOrgan links and then gets back only those
			// listed in organIds, so an empty organIds leaves the user with no organs.
			if(user.getId()!=null){
				List<?> uos = service.findObjectBySql("from UserOrgan uo where uo.user.id = ?",user.getId());
				Iterator<?> it = uos.iterator();
				while (it.hasNext()) {
					service.delete(it.next());
				}
			}
			if(organIds!=null && !"".equals(organIds)){
				String[] organIdList = organIds.split(",");
				for(int i=0;i<organIdList.length;i++){
					user.addOrgan(Long.parseLong(organIdList[i]));
				}
			}
			user = (User) service.saveOrUpdate(user);
			return user.getId();
		}
		// With no user bound, nothing is saved and 0 is returned.
		return 0L;
	}

	/**
	 * 实体
	*/
	protected Class<?> getEntityClass() {
		return User.class;
	}

	/**
	 * 装载用户
	*/
	public void loadUser() {
		try {
			User u = (User) service.load(User.class, this.toUser().getId());
			JSONObject obj = new JSONObject();
			obj.accumulate(SUCCESS, true).accumulate("user", getJsonString(u));
			response(obj);
	    } catch (Exception e) {
		    log.error("error", e);
			response(e);
	    }
	}
	
	/**
	 * 保存密码
	 */
	public void savePassword(){
		// The old plain password arrives in user.password; it is hashed with the code and matched
		// against the stored row.
		String pass = MD5.MD5Encode(user.getCode()+user.getPassword());
		List<?> list = service.findObjectBySql("from User u where u.code = ? and u.password = ?", user.getCode(),pass);
		if(list.size()>0){
			String nick = user.getName();
			// Switches to the stored entity, so only the password hash and the name change; any
			// other submitted fields are dropped.
			user = (User) list.get(0);
			try {
				user.setPassword(MD5.MD5Encode(user.getCode()+password1));
				user.setName(nick);
				service.saveOrUpdate(user);
				JSONObject obj = new JSONObject();
				obj.accumulate(SUCCESS, true).accumulate("id", user.getId());
				response(obj);
		    } catch (Exception e) {
			    log.error("error", e);
				response(e);
		    }
		}else{
			JSONObject obj = new JSONObject();
			obj.accumulate(SUCCESS, false).accumulate("message","noexist");
			response(obj);
		}
	}
	
	/**
	 * set sort key
	 */
	protected String sortHandler(String sort){
		// Maps display columns to property paths: organName becomes o.name, roleName becomes
		// r.name, and anything else passes through unchanged.
		if(sort.equals("organName")){
			return "o."+"name";
		}else if(sort.equals("roleName")){
			return "r."+"name";
		}else{
			return sort;
		}
	}
	
	/**
	 * set 过滤排除
	 */
	protected String getExclude(){
		// Names the role and organs properties as the exclusions.
		return "role,organs";
	}
	
}
