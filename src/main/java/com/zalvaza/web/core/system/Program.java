/*
 * Describes a business module in TB_PROGRAM: its code, name, linked entity alias, icons and sort
 * order, placed in a menu tree by the parent id. Child modules, functions of type A, functions of
 * type B and field definitions are loaded as separate one-to-many sets keyed by this module's id,
 * and deleting a module deletes all four sets' members. The field definitions also cascade saves
 * and merges, and addField keeps their back-reference set. Instances are kept in the second-level
 * cache with read-write concurrency.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Where;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 系统业务表。
 */
@Entity
@Table(name = "TB_PROGRAM")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Program extends CommonId {
	private static final long serialVersionUID = -5179550713887500914L;

	/** 代码 */
	@Column(length = 30)
	private String code;

	/** 名称 */
	@Column(length = 50)
	private String name;

	/** 关联实体的别名 */
	@Column(name = "entity_name", length = 50)
	private String clsName;

	/** 模块分类 */
	@Column(name = "prog_type")
	private Integer progType;

	/** 父节点 */
	private Long parent;

	/** 是否显示 */
	@Column(name = "ishow", length = 1)
	private Character show;

	/** 是否存在工作流 */
	@Column(name = "hasFlow")
	private Character hasFlow;

	/** 存在的工作流 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	private String flows;

	/** 排序 */
	private Integer sort;

	/** 图标(16) */
	@Column(name = "icon16", length = 30)
	private String icon16;
	/** 图标(32) */
	@Column(name = "icon32", length = 30)
	private String icon32;
	/** 图标(64) */
	@Column(name = "icon64", length = 30)
	private String icon64;

	/**
	 * 子集
	 * 只含显示的子节点，按sort排序
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "parent", targetEntity = Program.class)
	@OrderBy("sort ASC")
	@Where(clause = "ishow = 'Y'")
	private Set<Program> childs = new HashSet<Program>();

	/**
	 * Holds only the functions whose type is 'A', sorted by code; functions with a type other than
	 * A or B appear in neither this set nor funcs2.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "program", targetEntity = ProgramFunction.class)
	@Where(clause = "type = 'A'")
	@OrderBy(value = "code asc")
	private Set<ProgramFunction> funcs1 = new HashSet<ProgramFunction>();

	/**
	 * Same mapping as funcs1 but filtered to type 'B', so a type B function is listed here and
	 * never in funcs1.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "program", targetEntity = ProgramFunction.class)
	@Where(clause = "type = 'B'")
	@OrderBy(value = "code asc")
	private Set<ProgramFunction> funcs2 = new HashSet<ProgramFunction>();

	/** 实体定义 */
	@OneToMany(cascade = { CascadeType.REMOVE, CascadeType.MERGE, CascadeType.PERSIST }, mappedBy = "program", targetEntity = ProgramField.class)
	@OrderBy("sort asc")
	private Set<ProgramField> fields = new LinkedHashSet<ProgramField>();

	/** 使用标识 */
	@Transient
	private Character limit = '1';

	public Program() {}

	/**
	 * Sets only the id; limit still starts at '1' and all sets start empty.
	 */
	public Program(Long id) {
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

	public String getClsName() {
		return clsName;
	}

	public void setClsName(String clsName) {
		this.clsName = clsName;
	}

	public Integer getProgType() {
		return progType;
	}

	public void setProgType(Integer progType) {
		this.progType = progType;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	public Character getShow() {
		return show;
	}

	public void setShow(Character show) {
		this.show = show;
	}

	public Character getHasFlow() {
		return hasFlow;
	}

	public void setHasFlow(Character hasFlow) {
		this.hasFlow = hasFlow;
	}

	/**
	 * Stored as a large object column, so unlike the other text columns its length is not capped
	 * by a column length.
	 */
	public void setFlows(String flows) {
		this.flows = flows;
	}

	public String getFlows() {
		return flows;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getIcon16() {
		return icon16;
	}

	public void setIcon16(String icon16) {
		this.icon16 = icon16;
	}

	public String getIcon32() {
		return icon32;
	}

	public void setIcon32(String icon32) {
		this.icon32 = icon32;
	}

	public String getIcon64() {
		return icon64;
	}

	public void setIcon64(String icon64) {
		this.icon64 = icon64;
	}

	/**
	 * Contains only children whose ishow column is 'Y', so a hidden child is absent here even
	 * though its parent column points at this module.
	 */
	public Set<Program> getChilds() {
		return childs;
	}

	public void setChilds(Set<Program> childs) {
		this.childs = childs;
	}

	public Set<ProgramFunction> getFuncs1() {
		return funcs1;
	}

	public void setFuncs1(Set<ProgramFunction> funcs1) {
		this.funcs1 = funcs1;
	}

	public Set<ProgramFunction> getFuncs2() {
		return funcs2;
	}

	public void setFuncs2(Set<ProgramFunction> funcs2) {
		this.funcs2 = funcs2;
	}

	/**
	 * The LinkedHashSet keeps fields in the order addField added them until the set is loaded from
	 * the table in sort order.
	 */
	public Set<ProgramField> getFields() {
		return fields;
	}

	public void setFields(Set<ProgramField> fields) {
		this.fields = fields;
	}

	/**
	 * limit is transient, so each instance starts with '1' and the value is never read from or
	 * written to the table.
	 */
	public Character getLimit() {
		return limit;
	}

	public void setLimit(Character limit) {
		this.limit = limit;
	}

	/**
	 * Finds the child modules of the module whose id is carried by query: an id of 7 adds parent =
	 * 7. With a null query or a null id no filter is added and every module matches.
	 */
	public static DetachedCriteria getCriteriaQuery(Program query) {
		DetachedCriteria dc = DetachedCriteria.forClass(Program.class);
		if (query != null && query.getId() != null)
			dc.add(Restrictions.eq("parent", query.getId()));
		return dc;
	}

	@Override
	public String getTableName() {
		return "系统业务表";
	}

	/**
	 * Sets the field's owning program before adding it, since the fields set is mapped by the
	 * program property on ProgramField; saving this module then saves the new field through the
	 * PERSIST cascade.
	 */
	public void addField(ProgramField pf) {
		pf.setProgram(this);
		this.getFields().add(pf);
	}

}
