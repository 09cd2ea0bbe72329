/*
 * Maps a recommendation entry that points at other content by id and type, with its own display
 * title, icon, color, link, summary, sector id, dates and sort order. The article, banner and
 * oldTitle fields are transient. A caller attaches the loaded Article or Banner after reading, and
 * the setters then copy that source's name into oldTitle; for articles they also fill in a missing
 * link. getCriteriaQuery turns a filled template into a DetachedCriteria filtered by sector and
 * title.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 系统推荐表
 */
@Entity
@Table(name = "TB_SYSTEM_RECOMMEND")
public class ContentRecommend extends CommonId {
	private static final long serialVersionUID = 359538601907749600L;
	
	/**
	 * Stored as a plain id with no association mapping, so nothing in this class loads or checks
	 * the referenced row.
	 */
	@Column(name = "recomm_id")
	private Long recommId;				//推荐内容id
	
	@Column(name = "recomm_type")
	private Character recommType;	    //推荐类型
		
	@Column(name = "icon", length = 50)
	private String icon;				//标题图标	   
	
	@Column(name = "color", length = 10)
	private String color;				//标题颜色
			
	@Column(name = "link",  length = 255)
	private String link;				//链接

	@Column(name = "summary", length = 255)
	private String summary;				//摘要
	
	@Column(name = "title",  length = 255)
	private String title;			    //标题

	/**
	 * A plain sector id, unlike the Sector association that Article holds.
	 */
	@Column(name = "sector")
	private Long sector;		        //栏目id
		
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "recomm_date")
	private Date recommDate;			//推荐日期
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "stick_time")		//置顶时间
	private Date stickTime;
	
	private Integer sort;			    //排列顺序
	
	/**
	 * These transient fields are not persisted and are null after every load until a setter fills
	 * them.
	 */
	@Transient
	private String oldTitle;				//原文名称
	
	@Transient
	private Article article;        //推荐内容
	
	@Transient
	private Banner banner;//轮播图对象

	public Long getRecommId() {
		return recommId;
	}

	public void setRecommId(Long recommId) {
		this.recommId = recommId;
	}

	public Character getRecommType() {
		return recommType;
	}

	public void setRecommType(Character recommType) {
		this.recommType = recommType;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getSector() {
		return sector;
	}

	public void setSector(Long sector) {
		this.sector = sector;
	}

	public Date getRecommDate() {
		return recommDate;
	}

	public void setRecommDate(Date recommDate) {
		this.recommDate = recommDate;
	}

	public Date getStickTime() {
		return stickTime;
	}

	public void setStickTime(Date stickTime) {
		this.stickTime = stickTime;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getOldTitle() {
		return oldTitle;
	}

	public void setOldTitle(String oldTitle) {
		this.oldTitle = oldTitle;
	}

	public Article getArticle() {
		return article;
	}

	/**
	 * Any link already set is kept, so set link before calling this to keep a custom one.
	 * Otherwise, for sector 3 and article 42, the link becomes detail.asp?channel=3&id=42. The
	 * article must have a non-null sector, or building the link throws a NullPointerException.
	 */
	public void setArticle(Article article) {
		this.article = article;
		if(article!=null){
			this.setOldTitle(article.getTitle());
			if( link==null || "".equals(link)){
				this.setLink("detail.asp?channel="+article.getSector().getId()+"&id="+article.getId());
			}			
		}
	}

	public Banner getBanner() {
		return banner;
	}

	/**
	 * oldTitle holds the name of the source attached last, so calling this after setArticle
	 * replaces the article's title. The link is left unchanged.
	 */
	public void setBanner(Banner banner) {
		this.banner = banner;
		if(banner!=null){
			this.setOldTitle(banner.getName());
		}
	}

	@Override
	public String getTableName() {
		return "内容推荐表";
	}
	
	/**
	 * A null template yields all recommendations. When the template's id is non-null, it is
	 * matched against the sector column, zero included. The title is matched as a substring of the
	 * title column only, for example news as %news%.
	 */
	public static DetachedCriteria getCriteriaQuery(ContentRecommend query) {
		DetachedCriteria dc = DetachedCriteria.forClass(ContentRecommend.class);
		if (query != null) {
			//根据所属栏目id查询
			if (query.getId() != null) {
				dc.add(Restrictions.eq("sector", query.getId()));
			}
			
			//根据标题查询
			if (query.getTitle() != null && !"".equals(query.getTitle())) {
				dc.add(Restrictions.like("title",  new StringBuilder().append("%").append(query.getTitle()).append("%").toString()));			
			}
		}
		return dc;
	}

}
