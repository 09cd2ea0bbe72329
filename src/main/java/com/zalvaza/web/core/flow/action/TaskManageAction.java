/*
 * Lists pending tasks. execute renders task.jsp or the "system/task" template. executeQuery then
 * pages tasks with status "1"; for non-admins it narrows them to tasks the user sponsored or
 * appears among the handlers of. undo passes the selected ids to the service. sortHandler maps the
 * programName column to p.name, and getEntityClass reports Task to the base class.
 */
package com.zalvaza.web.core.flow.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.flow.Task;
import com.zalvaza.web.core.flow.TaskHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.web.util.JavaScriptUtils;

@Namespace("")
@InterceptorRefs(@InterceptorRef("backStack"))
@Results({ @Result(name = "success", location = "/system/task.jsp") })
public class TaskManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	private Task query;
	
	public Task getQuery() {
		return query;
	}
	public void setQuery(Task query) {
		this.query = query;
	}

	public String execute() {
		super.execute();
		File file = new File(this.webPath + "/system/task.jsp");
		if (file.exists()) {
			return SUCCESS;
		} else {
			Map<String, Object> root = new HashMap<String, Object>();
			response(root, "system/task");
			return null;
		}
	}
	
	/**
	 * 重载父类方法，查询处于待办状态的任务
	 * @see com.zalvaza.web.core.SystemJsonAction#executeQuery()
	 */
	@Override
	protected void executeQuery() {
		// The criteria come from the request filter, and status "1" is added on top of them.
		DetachedCriteria dc = Task.getCriteriaQuery(this.query);
		dc.add(Restrictions.eq("status", "1"));//待办
		
		if (!isAdmin()) {
			Long uId = toUser().getId();
			// The subquery projects the task of every TaskHandler row for the current user; a task
			// is kept if its handlers match that subquery or its sponsorId is the user.
			DetachedCriteria handledTasks = DetachedCriteria.forClass(TaskHandler.class);
			handledTasks.setProjection(Property.forName("task"));
			handledTasks.add(Restrictions.eq("userId", toUser().getId()));
			dc.add(Restrictions.or(Property.forName("handlers").in(handledTasks), 
					Restrictions.eq("sponsorId", uId)));
		}
		// Unless the client chose an order, the newest sponsorDate comes first.
		if (this.pageInfo.getOrder() == null || "".equals(this.pageInfo.getOrder())) {
			this.pageInfo.setOrder("sponsorDate");
			this.pageInfo.setOrderFlag("desc");
		}
		this.pageInfo = this.service.findPageByCriteria(dc, this.pageInfo, 1);
	}
	
	public void remind() {	}
	
	public void undo() {
		try {
			// Failures are logged and sent as success:false, with the escaped message in desc.
			this.service.undoTask(this.ids);
			response("{success: true, message: 'OK'}");
		} catch(Exception ex) {
			log.error("撤消任务出错", ex);
			response("{success: false, desc: '" + JavaScriptUtils.javaScriptEscape(ex.getMessage()) + "'}");
		}
	}
	
	// Other column names pass through unchanged; sort must be non-null, because equals is called
	// on it.
	protected String sortHandler(String sort) {
		if (sort.equals("programName")) {
			return "p.name";
		} else {
			return sort;
		}
	}
	
	@Override
	protected Class<?> getEntityClass() {
		return Task.class;
	}
	
	@Override
	protected String getExclude() {
		return "funcs,tables,role,organ";
	}
}
