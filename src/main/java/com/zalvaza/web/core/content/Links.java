/*
 * Maps friendly-link rows in TB_LINKS, each a name, URL, icon and sort number, and builds the name
 * search used to list them.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 友情链接表
 */
@Entity
@Table(name = "TB_LINKS")
public class Links extends CommonId {
	private static final long serialVersionUID = 7412925346410957052L;

	@Column(name = "name", length = 100)
	private String name;			//网站名称
	@Column(name = "url", length = 255)
	private String url;				//网址
	@Column(name = "icon", length = 50)
	private String icon;			//图标
	private Integer sort;			//排序

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	/**
	 * 按名称模糊查询
	 */
	public static DetachedCriteria getCriteriaQuery(Links query) {
		// Filters only on name, with wildcards on both sides. A null query or blank name leaves
		// the criteria empty, so every link matches.
		DetachedCriteria dc = DetachedCriteria.forClass(Links.class);
		if (query != null && query.getName() != null && !"".equals(query.getName())) {
			dc.add(Restrictions.like("name", "%" + query.getName() + "%"));
		}
		return dc;
	}

	/**
	 * Display name for the table, not TB_LINKS.
	 */
	@Override
	public String getTableName() {
		return "友情链接表";
	}
}
