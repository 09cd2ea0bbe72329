/*
 * Struts action for moderating article comments. execute serves criticism.jsp or its template, and
 * executeQuery pages comments filtered by the query entity. executeSave persists the bound
 * criticism, and audit sets the audit state of every comment listed in the inherited ids. The
 * audit field is bound from the request and read by audit().
 */
package com.zalvaza.web.core.content.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.content.ArticleCritique;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;

/**
 * 功能说明:游记评论管理控制器<br/>
 */
@Namespace("")
@Results({ 
	 @Result(name = "success", location = "/content/criticism.jsp") 
})
public class CriticismManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// 评论实体
	private ArticleCritique criticism;
	// 评论查询实体
	private ArticleCritique query;
	// 审核状态
	private Character audit;

	public ArticleCritique getCriticism() {
		return criticism;
	}

	public void setCriticism(ArticleCritique criticism) {
		this.criticism = criticism;
	}

	public ArticleCritique getQuery() {
		return query;
	}

	public void setQuery(ArticleCritique query) {
		this.query = query;
	}
	
	// Overrides the base accessors so the request's audit value lands in this action's own field.
	@Override
	public Character getAudit() {
		return audit;
	}

	@Override
	public void setAudit(Character audit) {
		this.audit = audit;
	}

	/**
	 * 功能说明：执行动作入口
	 */
	@Override
	public String execute() {
		super.execute();

		File file = new File(webPath + "/content/criticism.jsp");
		if (file.exists()) {
			return "success";
		}

		// 动态转成HTML文件
		Map<String, Object> root = new HashMap<String, Object>();
		super.response(root, "content/criticism");
		return null;
	}

	@Override
	protected void executeQuery() {
		// Filter conditions come from ArticleCritique.getCriteriaQuery applied to the bound query;
		// ordering is left to pageInfo.
		pageInfo = service.findPageByCriteria(
				ArticleCritique.getCriteriaQuery(query), pageInfo);
	}

	@Override
	protected Class<?> getEntityClass() {
		return ArticleCritique.class;
	}

	@Override
	protected Long executeSave() {
		// The returned instance replaces the field, so getId reads the persisted identifier.
		criticism = (ArticleCritique)service.saveOrUpdate(criticism);
		return criticism.getId();
	}
	
	@Override
	protected String getExclude(){
		return "childs,criticis";
	}
	
	@Override
	public void audit(){
		// One batch statement writes the same audit value to every id in ids.
		service.saveBatchUpdate("update ArticleCritique set audit = ? where id = ?",audit,ids);
		// OK is written only after the batch update returns; an exception there skips it.
		super.response("OK");
	}
}
