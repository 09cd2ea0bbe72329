/*
 * Maps an article row of TB_ARTICLE with its display, source, SEO, audit and pinning fields. Each
 * article links many-to-one to a Sector and one-to-many to its ArticleCritique comments. Instances
 * serve both as persisted entities and as filter templates: a caller fills in id, title or audit
 * on a blank Article, and getCriteriaQuery turns it into a Hibernate DetachedCriteria to run in a
 * session later. Rows are kept in Hibernate's second-level cache under a read-write strategy.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import java.util.Date;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 文章表
 */
@Entity
@Table(name = "TB_ARTICLE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Article extends CommonId {
	private static final long serialVersionUID = 6550119116170706037L;
	
	@Column(name = "title", length = 250)
	private String title;			//标题
	@Column(name = "show_title", length = 100)
	private String showTitle;		//短标题
	@Column(name = "color", length = 30)
	private String color;			//标题颜色
	@Column(name = "icon", length = 50)
	private String icon;			//标题图标
	@Column(name = "orgin", length = 200)
	private String orgin;			//出处
	@Column(name = "author", length = 100)
	private String author;			//作者
	/**
	 * Owning side of the sector link, so the foreign key lives in this table's sector column.
	 * getCriteriaQuery joins through this field.
	 */
	@ManyToOne(targetEntity = Sector.class)
	@JoinColumn(name = "sector")
	private Sector sector;		//所属栏目
	@Column(name = "link", length = 200)
	private String link;			//跳转链接
	@Column(name = "keywords", length = 200)
	private String keywords;		//关键字
	@Column(name = "seo_words", length = 200)
	private String seowords;		//搜索词
	@Column(name = "summary", length = 200)
	private String summary;		//摘要
	
	/**
	 * The body is stored as a large object and marked for lazy fetching, so queries that list
	 * articles need not load it.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	private String content;			//内容
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "issue_time")
	private Date issueTime;				//发布时间
	private Character audit;			//是否审核
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "audit_time")
	private Date auditTime;				//审核时间
	@Column(name = "audit_user", length = 30)
	private String auditUser;			//审核人
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "stick_time")
	private Date stickTime;				//置顶时间
	@Column(length = 30)
	private String affix; 				//文章的附件
	
	/**
	 * Inverse side, owned by ArticleCritique.article, so adding a comment to this set alone writes
	 * no foreign key. Deleting an article cascades the delete to its comments. The set is null on
	 * a newly constructed Article.
	 */
	@OneToMany(cascade = CascadeType.REMOVE,
			targetEntity = ArticleCritique.class, fetch = FetchType.LAZY,
			mappedBy = "article")
	private Set<ArticleCritique> criticis;
	
	public Article(){
		super();
	}
	
	/**
	 * Sets only the id; every other field stays null.
	 */
	public Article(Long id){
		this.setId(id);
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOrgin() {
		return orgin;
	}

	public void setOrgin(String orgin) {
		this.orgin = orgin;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Sector getSector() {
		return sector;
	}

	public void setSector(Sector sector) {
		this.sector = sector;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getSeowords() {
		return seowords;
	}

	public void setSeowords(String seowords) {
		this.seowords = seowords;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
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

	public Date getStickTime() {
		return stickTime;
	}

	public void setStickTime(Date stickTime) {
		this.stickTime = stickTime;
	}

	public String getAffix() {
		return affix;
	}

	public void setAffix(String affix) {
		this.affix = affix;
	}

	public Set<ArticleCritique> getCriticis() {
		return criticis;
	}

	public void setCriticis(Set<ArticleCritique> criticis) {
		this.criticis = criticis;
	}
	
	/**
	 * Adds only the filters the template has set, and a null template adds none. createAlias uses
	 * an inner join, so articles whose sector is null never match, even when no filter is added.
	 */
	public static DetachedCriteria getCriteriaQuery(Article query) {
		DetachedCriteria dc = DetachedCriteria.forClass(Article.class);
		
		//多对一关联sector实体
		dc.createAlias("sector", "s");
		
		if (query != null) {
			//根据所属栏目id查询
			if (query.getId() != null && query.getId() > 0) {
				// The template's own id is matched against the sector's id, not the article's. Ids
				// of zero or below are ignored, so a template with id 5 returns the articles in
				// sector 5, while id 0 returns articles from every sector.
				dc.add(Restrictions.eq("s.id", query.getId()));
			}
			
			//根据标题或短标题查询
			if (query.getTitle() != null && !"".equals(query.getTitle())) {
				// Substring match on either title field: a title of news becomes the pattern
				// %news%, tested against both title and showTitle. Any % or _ in the input is
				// passed through as is and acts as a wildcard.
				dc.add(Restrictions.or(
						Restrictions.like("title", new StringBuilder().append("%").append(query.getTitle()).append("%").toString()),
						Restrictions.like("showTitle", new StringBuilder().append("%").append(query.getTitle()).append("%").toString())));
			}
			
			//根据是否审核查询
			if (query.getAudit() != null && !"".equals(query.getAudit())) {
				// Applied whenever audit is non-null, since a Character never equals the empty
				// string.
				dc.add(Restrictions.eq("audit", query.getAudit()));
			}
		}
		return dc;
	}
	
	@Override
	public String getTableName() {
		// Returns a fixed display label for this table, overriding the one declared by CommonId.
		return "文章基本信息表";
	}
}
