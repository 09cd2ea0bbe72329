/*
 * Maps a reader comment on an Article, with the sender's name and IP, the send time, the audit
 * result and an optional parent comment id that nests replies into a tree. The article field is
 * the owning side of Article's critique set. The childs set gathers the replies whose parent
 * refers to this comment. Two static builders return DetachedCriteria that select top-level
 * comments: one returns all of them, the other only approved ones.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 文章评论表
 */
@Entity
@Table(name = "TB_ARTICLE_CRITIQUE")
public class ArticleCritique extends CommonId {

	private static final long serialVersionUID = -5362123545032146644L;
	
	@Column(name = "title", length = 200)
	private String title;			//标题
	
	@Column(name = "member", length = 100)
	private String member;			//用户名字
	
	@Column(name = "ip", length = 50)
	private String ip;				//用户IP
	
	@Column(name = "content", length = 250)
	private String content;			//内容
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "send_time")
	private Date sendTime;			//发送时间
	
	/**
	 * Id of the comment being replied to. A null value marks a top-level comment, and both
	 * criteria builders select on that.
	 */
	private Long parent;			//父评论ID
	
	@Column(name = "audit", length = 1)
	private Character audit;		//是否通过
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "audit_time")
	private Date auditTime;			//审核时间
	
	@Column(name = "audit_user", length = 30)
	private String auditUser;		//审核人
	
	/**
	 * Owning side of the article link, stored in the article column. Refreshing a comment also
	 * refreshes its article.
	 */
	@ManyToOne(cascade = CascadeType.REFRESH, targetEntity = Article.class)
	@JoinColumn(name = "article")
	private Article article;		//文章
	
	/**
	 * Starts as an empty set, so replies can be added before saving. Persisting a comment cascades
	 * to the replies in this set, and deleting it deletes them too.
	 */
	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE},
				targetEntity = ArticleCritique.class, fetch = FetchType.LAZY, mappedBy = "parent")
	private Set<ArticleCritique> childs = new HashSet<ArticleCritique>();
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	public Character getAudit() {
		return audit;
	}

	public void setAudit(Character audit) {
		this.audit = audit;
	}

	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

	public String getAuditUser() {
		return auditUser;
	}

	public void setAuditUser(String auditUser) {
		this.auditUser = auditUser;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public Set<ArticleCritique> getChilds() {
		return childs;
	}

	public void setChilds(Set<ArticleCritique> childs) {
		this.childs = childs;
	}

	/**
	 * 查询所有顶层评论
	 */
	public static DetachedCriteria getCriteriaQuery(ArticleCritique query) {
		// Ignores its argument and returns every comment whose parent is null, across all
		// articles.
		DetachedCriteria dc = DetachedCriteria.forClass(ArticleCritique.class);
		dc.add(Restrictions.isNull("parent"));
		return dc;
	}
	
	/**
	 * 查询已审核通过的顶层评论
	 */
	public static DetachedCriteria getCriteriaQuery1(ArticleCritique query) {
		DetachedCriteria dc = DetachedCriteria.forClass(ArticleCritique.class);
		dc.add(Restrictions.isNull("parent"))
		  .add(Restrictions.eq("audit", '1'));
		return dc;
	}
	
	@Override
	public String getTableName() {
		// Returns a fixed display label for this table, overriding the one declared by CommonId.
		return "文章评论表";
	}
}
