/*
 * Struts action for managing friendly links. execute serves link.jsp or the "content/link"
 * template, executeQuery pages the links that match the bound query, and executeSave stores the
 * link's picture and persists it. Each step overrides a SystemJsonAction method.
 */
package com.zalvaza.web.core.content.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.content.Links;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 功能说明:友情链接管理控制器<br/>
 */
@Namespace("")
@Results({ 
	 @Result(name = "success", location = "/content/link.jsp") 
})
public class LinkManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// 友情链接实体
	private Links link;
	// 友情链接查询实体
	private Links query;

	public Links getLink() {
		return link;
	}

	public void setLink(Links link) {
		this.link = link;
	}

	public Links getQuery() {
		return query;
	}

	public void setQuery(Links query) {
		this.query = query;
	}

	/**
	 * 功能说明：执行动作入口
	 */
	@Override
	public String execute() {
		super.execute();

		// Returning "success" forwards to the JSP named in @Results; otherwise the template is
		// written directly and null is returned.
		File file = new File(webPath + "/content/link.jsp");
		if (file.exists()) {
			return "success";
		}

		// 动态转成HTML文件
		Map<String, Object> root = new HashMap<String, Object>();
		super.response(root, "content/link");
		return null;
	}

	@Override
	protected void executeQuery() {
		DetachedCriteria dc = Links.getCriteriaQuery(query);
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}

	@Override
	protected Class<?> getEntityClass() {
		return Links.class;
	}

	@Override
	protected Long executeSave() {
		if(link != null){
			// saveFile receives the current icon value, and its result replaces that value.
			link.setIcon(super.saveFile("picture",link.getIcon()));
			link = (Links)service.saveOrUpdate(link);
			return link.getId();
		} 
		// null means no link was bound to the request.
		return null;
	}
	
	@Override
	protected String getExclude(){
		return "organs,users";
	}
}
