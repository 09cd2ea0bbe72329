/*
 * Maps the site configuration rows in TB_CONFIG (name, icon, banner image, keywords and
 * description) and provides a query that fetches them all.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 网站配置表
 */
@Entity
@Table(name = "TB_CONFIG")
public class Config extends CommonId {
	private static final long serialVersionUID = -6106914766421309337L;

	/**
	 * These lengths set the column sizes: 100 for the name, 50 for each image, 200 for keywords
	 * and 255 for the description.
	 */
	@Column(name = "name", length = 100)
	private String name;			//网站名称
	@Column(name = "icon", length = 50)
	private String icon;			//网站图标
	@Column(name = "banner", length = 50)
	private String banner;			//横幅图片
	@Column(name = "keywords", length = 200)
	private String keywords;		//关键字
	@Column(name = "description", length = 255)
	private String description;		//网站描述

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

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 查询全部配置
	 */
	public static DetachedCriteria getCriteriaQuery() {
		// Takes no filter argument and adds no restriction, so it returns every row in TB_CONFIG.
		return DetachedCriteria.forClass(Config.class);
	}

	/**
	 * Returns a display name for the table rather than TB_CONFIG.
	 */
	@Override
	public String getTableName() {
		return "网站配置表";
	}
}
