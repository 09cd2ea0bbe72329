/*
 * Maps a tree of content sectors in TB_SECTOR. Each row points to its parent through the parent
 * column, and the inverse childs set, sorted by sort, is loaded from that same column.
 */
package com.zalvaza.web.core.content;

import com.zalvaza.web.core.bean.CommonId;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * 信息板块(栏目)表
 */
@Entity
@Table(name = "TB_SECTOR")
public class Sector extends CommonId {
	private static final long serialVersionUID = 4937811502460357735L;

	@Column(name = "code", length = 30)
	private String code;			//代码
	@Column(name = "name", length = 100)
	private String name;			//名称
	/**
	 * One letter, A to G; SectorManageAction.loads and loadRecomm filter on it.
	 */
	@Column(name = "type", length = 1)
	private Character type;			//类型
	@Column(name = "icon", length = 50)
	private String icon;			//图标
	private Integer sort;			//排序

	/**
	 * A null parent marks a top-level sector. Children are held by childs, which the JSON
	 * config always excludes, so serialising a sector walks only up the tree.
	 */
	@ManyToOne(targetEntity = Sector.class)
	@JoinColumn(name = "parent")
	private Sector parent;			//上级板块

	/**
	 * Because mappedBy names parent, only a child's parent field decides the stored link, and
	 * adding to childs alone saves nothing. REMOVE cascades, so deleting a sector deletes its
	 * children, and their children in turn.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "parent", targetEntity = Sector.class)
	@OrderBy("sort asc")
	private Set<Sector> childs = new HashSet<Sector>();

	/**
	 * JPA needs a public no-argument constructor to create instances when it loads rows.
	 */
	public Sector() {}

	/**
	 * Sets only the id, for use as a reference.
	 */
	public Sector(Long id) {
		// setId is used because the id field is private to CommonId.
		this.setId(id);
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

	public Character getType() {
		return type;
	}

	public void setType(Character type) {
		this.type = type;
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

	public Sector getParent() {
		return parent;
	}

	public void setParent(Sector parent) {
		this.parent = parent;
	}

	public Set<Sector> getChilds() {
		return childs;
	}

	public void setChilds(Set<Sector> childs) {
		this.childs = childs;
	}

	/**
	 * Display name for the table, not TB_SECTOR.
	 */
	@Override
	public String getTableName() {
		return "信息板块表";
	}
}
