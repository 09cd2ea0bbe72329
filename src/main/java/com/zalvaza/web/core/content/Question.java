/*
 * Maps guestbook messages in TB_QUESTION, where one row holds both the visitor's message and the
 * staff reply, each with its own author, IP address and timestamp. Also builds a title search for
 * listing them.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 留言表
 */
@Entity
@Table(name = "TB_QUESTION")
public class Question extends CommonId {
	private static final long serialVersionUID = 2868496212771452018L;

	@Column(name = "title", length = 200)
	private String title;			//标题
	/**
	 * Message and reply each allow 1000 characters, while the title allows 200.
	 */
	@Column(name = "content", length = 1000)
	private String content;			//留言内容
	@Column(name = "member", length = 100)
	private String member;			//留言人
	@Column(name = "ip", length = 50)
	private String ip;				//留言IP
	/**
	 * TIMESTAMP keeps both the date and the time of day the message was sent.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "send_time")
	private Date sendTime;			//留言时间
	/**
	 * The reply columns live on the same row as the message, so a message has at most one reply.
	 * Replying means setting these four fields on the existing entity.
	 */
	@Column(name = "reply", length = 1000)
	private String reply;			//回复内容
	@Column(name = "reply_emp", length = 50)
	private String replyEmp;		//回复人
	@Column(name = "reply_ip", length = 50)
	private String replyIp;			//回复IP
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "reply_time")
	private Date replyTime;			//回复时间

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReplyEmp() {
		return replyEmp;
	}

	public void setReplyEmp(String replyEmp) {
		this.replyEmp = replyEmp;
	}

	public String getReplyIp() {
		return replyIp;
	}

	public void setReplyIp(String replyIp) {
		this.replyIp = replyIp;
	}

	public Date getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}

	/**
	 * 按标题模糊查询
	 */
	public static DetachedCriteria getCriteriaQuery(Question query) {
		// Filters on title only; content, member and reply text are never searched. A null query
		// or blank title returns every message, and the title help becomes like %help%.
		DetachedCriteria dc = DetachedCriteria.forClass(Question.class);
		if (query != null && query.getTitle() != null && !"".equals(query.getTitle())) {
			dc.add(Restrictions.like("title", "%" + query.getTitle() + "%"));
		}
		return dc;
	}

	/**
	 * Display name for the table, not TB_QUESTION.
	 */
	@Override
	public String getTableName() {
		return "留言表";
	}
}
