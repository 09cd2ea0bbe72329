/*
 * Serves the screen for starting workflows and answers the list and tree requests it makes.
 * execute renders create.jsp when present, otherwise the "system/create" template. executeQuery
 * collects the ids of a menu subtree by walking child sets recursively, then pages only the
 * entries flagged with a flow. loadFlow prunes each root menu's child set down to branches that
 * reach a flow-enabled entry, and emits only the roots that keep children. addTask loads the
 * chosen program and hands its name, code and id to the fill-in template.
 */
package com.zalvaza.web.core.flow.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.system.Program;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

@Namespace("")
@InterceptorRefs(@InterceptorRef("backStack"))
@Results({ @Result(name = "success", location = "/system/create.jsp") })
public class CreateManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// Filter bound from the request; only its id is read, as the parent whose subtree is listed.
	private Program query;
	
	public Program getQuery() {
		return query;
	}
	public void setQuery(Program query) {
		this.query = query;
	}

	// Returning SUCCESS lets the annotated result render create.jsp when it exists under webPath;
	// otherwise the template is written directly through response and null is returned so no
	// result renders afterwards.
	public String execute() {
		super.execute();
		File file = new File(this.webPath + "/system/create.jsp");
		if (file.exists()) {
			return SUCCESS;
		} else {
			Map<String, Object> root = new HashMap<String, Object>();
			response(root, "system/create");
			return null;
		}
	}
	
	/**
	 * 重载父类方法，查询流程启动的列表，只显示有流程的功能菜单
	 * @see com.zalvaza.web.core.SystemJsonAction#executeQuery()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void executeQuery() {
		DetachedCriteria dc = DetachedCriteria.forClass(Program.class);
		List<?> list = null;
		// With a parent id, list that parent's direct children; without one, list the root menus;
		// both are ordered by sort.
		if (this.query != null && this.query.getId() != null) {
			list = this.service.findObjectBySql("from Program p where p.parent = ? order by p.sort", this.query.getId());
		} else {
			list = this.service.findObjectBySql("from Program p where p.parent is null order by p.sort");
		}
		List<Long> ids = new ArrayList<Long>();
		Program p;
		// Each listed program contributes its descendants' ids and then its own, e.g. root A with
		// child B and grandchild C yields [B, C, A].
		for (Iterator<?> itr = list.iterator(); itr.hasNext();) {
			p = (Program)itr.next();
			getChildIds(p.getChilds(), ids);
			ids.add(p.getId());
		}
		// An empty id list becomes the always-false SQL "1 = 0", so the page is empty rather than
		// built from an in clause with no values; hasFlow = 'Y' then keeps only flow entries.
		dc.add(ids.isEmpty() ? Restrictions.sqlRestriction("1 = 0") : Restrictions.in("id", ids))
		  .add(Restrictions.eq("hasFlow", 'Y'));
		// findPageByCriteria applies the paging in pageInfo and the returned page replaces it.
		this.pageInfo = this.service.findPageByCriteria(dc, this.pageInfo);
	}
	
	@SuppressWarnings("unchecked")
	private void getChildIds(Set<Program> childs, List<Long> ids) {
		Program p;
		for (Iterator<?> iterator = childs.iterator(); iterator.hasNext();) {
			p = (Program)iterator.next();
			ids.add(p.getId());
			getChildIds(p.getChilds(), ids);
		}
	}
	
	@SuppressWarnings("unchecked")
	public final void loadFlow() {
		// Roots are programs whose parent is null or 0.
		List<?> progs = this.service.findObjectBySql("from Program p where p.parent is null or p.parent = 0"); 
		StringBuffer sb = new StringBuffer();
		sb.append("[");

		Program p;
		for(Iterator<?> iterator = progs.iterator(); iterator.hasNext();) {
			p = (Program)iterator.next();
			// The child set is pruned in place before its size is tested, so the test sees only
			// branches that still lead to a flow.
			handler(p.getChilds());
			if (p.getChilds().size() > 0) {
				// A comma is written only once something follows the opening bracket, so the first
				// object gets none.
				sb.append(sb.length() > 1 ? "," : "");
				sb.append("{id:").append(p.getId())
				  .append(",no:'").append(p.getId())
				  .append("',text:'").append(p.getName())
				  .append("',leaf:true}");
			} else {
				// Removing through the iterator also drops the root from the query result list
				// while iteration continues.
				iterator.remove();//没有流程数据或子菜单数据的移除
			}
		}
		sb.append("]");
		response(sb.toString());
	}
	
	@SuppressWarnings("unchecked")
	private final void handler(Set<Program> childs) {
		for (Iterator<?> iterator = childs.iterator(); iterator.hasNext();) {
			Program p = (Program)iterator.next();
			if (p.getChilds().size() > 0) {//继续遍历去掉没有流程数据的子菜单
				handler(p.getChilds());
				if (p.getChilds().size() <= 0) {
					iterator.remove();//已经去掉所有子菜单的移除
				}
			} else if (p.getHasFlow() == null || 
					   (p.getHasFlow() != null && p.getHasFlow() != 'Y')) {
				iterator.remove();//没有流程数据的移除
			}
		}
	}
	
	/**
	 * 请求填单流程
	 * @return void
	 */
	public final void addTask() {
		Map<String, Object> root = new HashMap<String, Object>();
		// The program is loaded by programId, which is not checked for null here.
		Program p = (Program) this.service.load(Program.class, this.programId);
		root.put("title", p.getName());
		root.put("code", p.getCode());
		root.put("programId", this.programId);
		root.put("current", -1);
		response(root, "addtask");
	}
	
	@Override
	protected String getExclude() {
		// Comma-separated names that the base class uses as this action's exclude list.
		return "funcs1, funcs2, fields";
	}
}
