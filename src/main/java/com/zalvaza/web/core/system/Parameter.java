/*
 * Maps one dictionary row. A row's parent holds the id of another row, not an entity reference.
 * getCriteriaQuery builds a detached Hibernate query from a query object, and the caller runs it
 * against a session to list the values under one category.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 系统参数（数据字典）表。
 * 上级参数为字典类别，下级为其取值。
 */
@Entity
@Table(name = "TB_PARAMETER")
public class Parameter extends CommonId {
	private static final long serialVersionUID = -3017398457765122051L;

	/** 代码 */
	@Column(length = 30)
	private String code;
	/** 名称 */
	@Column(length = 50)
	private String name;
	/** 图片文件名 */
	@Column(length = 100)
	private String image;
	/** 上级参数，顶级为null或不大于0 */
	private Long parent;

	public Parameter() {}

	/**
	 * 只设名称，用作下拉列表的空白项。
	 */
	public Parameter(String name) {
		// Only name is set here; code, image and parent stay null, as does the id.
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	/**
	 * 查询对象的 id 作为上级参数 id，取其下级参数；id 为空或不大于0时返回全部。
	 */
	public static DetachedCriteria getCriteriaQuery(Parameter query) {
		DetachedCriteria dc = DetachedCriteria.forClass(Parameter.class);
		// The query's own id is read as the parent to filter on: a query with id 5 selects rows
		// whose parent is 5. A null query, or a null, zero or negative id, adds no condition, so
		// every row comes back, categories included.
		if (query != null && query.getId() != null && query.getId() > 0)
			dc.add(Restrictions.eq("parent", query.getId()));
		return dc;
	}

	@Override
	public String getTableName() {
		return "系统参数表";
	}
}
