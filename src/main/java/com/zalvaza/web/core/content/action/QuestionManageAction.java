/*
 * Struts action for answering visitor messages. execute serves question.jsp or its template, and
 * executeQuery pages the messages that match the bound query. executeSave stamps the reply with
 * the logged-in user's name, the client address and the current time before saving. It relies on
 * the base class for the session user, the request and the service.
 */
package com.zalvaza.web.core.content.action;

import com.zalvaza.web.core.SystemJsonAction;
import com.zalvaza.web.core.content.Question;
import com.zalvaza.web.core.system.User;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 功能说明:留言管理控制器<br/>
 */
@Namespace("")
@Results({ 
	 @Result(name = "success", location = "/content/question.jsp") 
})
public class QuestionManageAction extends SystemJsonAction {
	private static final long serialVersionUID = 9107610847716595429L;
	// 留言实体
	private Question question;
	// 留言查询实体
	private Question query;

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public Question getQuery() {
		return query;
	}

	public void setQuery(Question query) {
		this.query = query;
	}

	/**
	 * 功能说明：执行动作入口
	 */
	@Override
	public String execute() {
		super.execute();

		File file = new File(webPath + "/content/question.jsp");
		if (file.exists()) {
			return "success";
		}

		// 动态转成HTML文件
		Map<String, Object> root = new HashMap<String, Object>();
		super.response(root, "content/question");
		return null;
	}

	@Override
	protected void executeQuery() {
		DetachedCriteria dc = Question.getCriteriaQuery(query);
		pageInfo = service.findPageByCriteria(dc, pageInfo);
	}

	@Override
	protected Class<?> getEntityClass() {
		return Question.class;
	}

	@Override
	protected Long executeSave() {
		// Reply metadata is set on the server and overwrites any replyEmp, replyIp or replyTime
		// sent with the form.
		User user = super.toUser();
		question.setReplyEmp(user.getName());
		// getRemoteAddr gives the address of the immediate client, which behind a proxy is the
		// proxy's address.
		question.setReplyIp(super.request.getRemoteAddr());
		question.setReplyTime(new Date());
		// The instance returned by saveOrUpdate supplies the id that is returned.
		question = (Question)service.saveOrUpdate(question);
		return question.getId();
	}
	
	@Override
	protected String getExclude(){
		return "";
	}
	
}
