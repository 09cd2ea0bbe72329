/*
 * Maps rows of TB_BANNER to banner entities and builds the name filter used to list them.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 广告(轮播图)表
 */
@Entity
@Table(name = "TB_BANNER")
public class Banner extends CommonId {
	private static final long serialVersionUID = -2465024738722104528L;

	@Column(name = "name", length = 100)
	private String name;			//名称
	@Column(name = "icon", length = 50)
	private String icon;			//图片
	@Column(name = "link", length = 255)
	private String link;			//链接
	private Integer sort;			//排序

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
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
	public static DetachedCriteria getCriteriaQuery(Banner query) {
		// A null query, or a null or empty name, adds no restriction and matches every banner. The
		// name home becomes like %home%, which matches any name containing it.
		DetachedCriteria dc = DetachedCriteria.forClass(Banner.class);
		if (query != null && query.getName() != null && !"".equals(query.getName())) {
			dc.add(Restrictions.like("name", "%" + query.getName() + "%"));
		}
		return dc;
	}

	/**
	 * Returns a display name for the table, not the physical TB_BANNER name.
	 */
	@Override
	public String getTableName() {
		return "广告表";
	}
}
