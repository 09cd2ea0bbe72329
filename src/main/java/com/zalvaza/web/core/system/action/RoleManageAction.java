/*
 * Manages roles and their permissions. executeSave parses a batch of roles from jsons. loadData
 * gives the data-permission tree according to hasData: a bundled text resource when it is 1, or
 * the organ tree when it is 2. queryUser builds an XML description of a role's users, program and
 * function permissions and data areas, for the client that then calls savePermission. loadMenu
 * returns the menu tree for the current roles.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.common.JsonData;
import com.zalvaza.web.core.system.Organ;
import com.zalvaza.web.core.system.Permission;
import com.zalvaza.web.core.system.PermissionData;
import com.zalvaza.web.core.system.PermissionFunction;
import com.zalvaza.web.core.system.Role;
import com.zalvaza.web.core.system.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

/**
 * <p class="detail">
 * 功能：角色定义
 * </p>
 * @ClassName RoleManageAction
 */
@Namespace("")
@InterceptorRefs({@InterceptorRef(value="backStack")})
@Results({@Result(name="success",location="/system/role.jsp")})
public class RoleManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	
	private Role role;
	private Role query;
	// Chooses the resource in loadData: 0 reads area.txt, and any other value reads area1.txt.
	private Integer type;
	
	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public Role getQuery() {
		return query;
	}

	public void setQuery(Role query) {
		this.query = query;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String execute(){
		super.execute();
		File file = new File(webPath + "/system/role.jsp");
		if(file.exists()){
			return "success";
		}else{
			Map<String,Object> root = new HashMap<String,Object>();
			// Unlike the other actions, hasData is passed into the template model.
			root.put("hasData", this.getHasData());
			response(root, "system/role");
			return null;
		}
	}
	
	@Override
	protected void executeQuery() {
		DetachedCriteria dc = Role.getCriteriaQuery(query);
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}
	
	@Override
	protected Class<?> getEntityClass() {
		return Role.class;
	}
	@Override
	protected Long executeSave() {
		// Same json-lib class-map pattern as the parameter action, here building Role beans;
		// returns 0L.
		Map<String,Class<?>> classMap = new HashMap<String,Class<?>>();
		classMap.put("data", Role.class);
		JsonData jd = (JsonData)JSONObject.toBean(JSONObject.fromObject(jsons), JsonData.class,classMap);

		service.saveOrUpdate(jd.getData());
		return 0L;
	}
	
	public void loadData(){
		Integer hasData = this.getHasData();
		// 1 reads a classpath resource and 2 builds the organ tree. Any other value sends no
		// response.
		if(hasData == 1){
			String name = null;
			if(type == 0){
				name = "area.txt";
			} else {
				name = "area1.txt";
			}
			
			// Lines are joined with no separators. On an IOException the trace is printed and
			// whatever was read is still sent.
			BufferedReader br = new BufferedReader(
									new InputStreamReader(
										this.getClass().getResourceAsStream("/resource/" + name)));
			StringBuffer sb = new StringBuffer();
			try {
				String line = null;
				while((line = br.readLine()) != null){
					sb.append(line);
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			response(sb.toString());
		}else if(hasData == 2){
			// Always starts from the root organs, whatever id holds.
			List<?> objs = service.findObjectBySql("from Organ a where a.parent is null or a.parent <= 0");
			JSONArray jarr = new JSONArray();
			generator(objs, jarr);

			log.info(jarr.toString());
			response(jarr);
		}
	}
	
	// Every node is emitted with checked=false and expended=true, at every depth.
	private void generator(Collection<?> list, JSONArray jarr){
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			Organ organ = (Organ)it.next();
			JSONObject obj = new JSONObject();
			obj.accumulate("id", organ.getId())
			   .accumulate("text", organ.getName())
			   .accumulate("leaf", organ.getChilds().size() <= 0)
			   .accumulate("checked", false)
			   .accumulate("expended", true);
			if(organ.getChilds().size() > 0){
				JSONArray arr = new JSONArray();
				generator(organ.getChilds(), arr);
				obj.accumulate("children", arr);
			}
			jarr.add(obj);
		}
	}
	
	public void queryUser(){
		// role.getId must be bound from the request; the full role is reloaded from it.
		Role r = (Role)service.load(Role.class, role.getId());
		StringBuffer sb = new StringBuffer();
		Integer hasData = this.getHasData();
		try{
			sb.append("<data>");
			sb.append("<users>");
			for(User u : r.getUsers()){
				// Names are escaped for the quoted attribute; ids are numbers and are written as
				// they are.
				sb.append("<user id='" + u.getId() + "' name='" + escapeXml(u.getName()) + "'/>");
			}
			sb.append("</users>");
			sb.append("<permissions>");
			for(Permission p : r.getPerms()){
				// Program permissions use the program id, and function permissions the function id
				// with "-f" appended. Function 12 gives "12-f", so both kinds share one list
				// without clashing.
				sb.append("<permission id='" + p.getProg() + "'/>");
				for(PermissionFunction pf : p.getFuncs()){
					sb.append("<permission id='" + pf.getFunc().getId() + "-f'/>");
				}
			}
			sb.append("</permissions>");
			// Written only when hasData is non-zero. Areas 3 and 7 give ids=",3,7,", so each id
			// sits between commas.
			if(hasData != 0){
				sb.append("<permdatas ids=',");
				for(PermissionData pd : r.getDatas()){
					sb.append(pd.getArea() + ",");
				}
				sb.append("'/>");
			}
			sb.append("</data>");
		} catch(Exception e){
			e.printStackTrace();
			log.error("error",e);
		}
		
		this.responseXML(sb.toString());
	}
	
	// 转义XML属性值中的特殊字符
	private static String escapeXml(String value){
		// "&" is replaced first so the ampersands of later entities are not escaped again. "a<b&c"
		// becomes "a&lt;b&amp;c".
		if(value == null){
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}
	
	public void savePermission(){
		Integer hasData = this.getHasData();
		// The raw jsons text and the hasData mode are handed to the service with the role id.
		service.savePermission(role.getId(), this.jsons,hasData);
	}
	
	public void loadMenu(){
		boolean isExpand = request.getParameter("expand") == null ? false : request.getParameter("expand").equals("1");
		// Uses different findAllModel flags from the program action's load, and passes the expand
		// request flag through.
		String menuTree = service.findAllModel(this.getRoleCodes(), this.getRoleIds(), true, true, false,isExpand);
		log.info(menuTree);
		response(menuTree);
	}
	
	@Override
	protected String getExclude() {
		return "organs,users,perms,datas";
	}
}
