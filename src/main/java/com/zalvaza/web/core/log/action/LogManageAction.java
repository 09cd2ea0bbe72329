/*
 * Serves the operation-log screen and its data. execute either lets Struts render /system/log.jsp
 * or, when that file is missing, writes the response itself. executeQuery turns the bound query
 * bean into Hibernate criteria and stores a sorted page from the inherited service in the
 * inherited pageInfo. findDetail loads the LogDetail rows belonging to the inherited id.
 * getEntityClass and getExclude give the superclass the entity type and the property name
 * "details".
 */
package com.zalvaza.web.core.log.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.log.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

@Namespace("")
@InterceptorRefs( { @InterceptorRef("backStack") })
@Results( { @Result(name = "success", location = "/system/log.jsp") })
public class LogManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	private Log log;
	// Filter bean filled by the framework through setQuery and handed unchanged to
	// Log.getCriteriaQuery; it stays null unless setQuery is called.
	private Log query;

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}
	
	public Log getQuery() {
		return query;
	}

	public void setQuery(Log query) {
		this.query = query;
	}

	// Runs the superclass step first. Returning SUCCESS maps to the annotated JSP result, while
	// returning null tells Struts to render no result, since response has already written the
	// output.
	public String execute() {
		super.execute();
		File file = new File(webPath + "/system/log.jsp");
		if(file.exists()){
			return SUCCESS;
		}else{
			Map<String, Object> root = new HashMap<String, Object>();
			response(root,"system/log");
			return null;
		}
		
	}
	protected void executeQuery() {
		DetachedCriteria dc = Log.getCriteriaQuery(query);
		// A null or empty order means newest-first by operDate; an order sent by the client is
		// kept along with its own direction.
		if(pageInfo.getOrder() == null || "".equals(pageInfo.getOrder())) {
			pageInfo.setOrder("operDate");
			pageInfo.setOrderFlag("desc");
		}
		// The returned PageInfo replaces the field, so later code must read the page from
		// pageInfo, not from the object passed in.
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}

	protected List<?> findDetail() {
		// One positional parameter bound to the inherited id, so only that log's details come
		// back.
		return service.findObjectBySql("from LogDetail ld where ld.log.id = ?", id);
	}

	protected Class<?> getEntityClass() {
		return Log.class;
	}
	
	protected String getExclude() {
		return "details";
	}
}
