/*
 * Defines one function or operation that a business module offers, tied to its module by the id
 * held in program. Its type decides which of Program's funcs1 or funcs2 sets it appears in, and
 * deleting it removes the PermissionFunction rows that grant it.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 业务功能表。
 */
@Entity
@Table(name = "TB_PROGRAM_FUNCTION")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ProgramFunction extends CommonId {
	private static final long serialVersionUID = -1180971106914016304L;

	/** 所属的业务 */
	private Long program;

	/** 代码 */
	@Column(length = 30)
	private String code;

	/** 名称 */
	@Column(length = 50)
	private String name;

	/** 类别 A:功能，B:操作 */
	private Character type;

	/** 功能权限表 */
	@OneToMany(cascade = CascadeType.REMOVE, targetEntity = PermissionFunction.class, mappedBy = "func", fetch = FetchType.LAZY)
	private Set<PermissionFunction> funcs;

	public ProgramFunction() {
	}

	public ProgramFunction(Long id) {
		this.setId(id);
	}

	public Long getProgram() {
		return program;
	}

	/**
	 * Stores the owning module's id; Program's function sets match on this value.
	 */
	public void setProgram(Long program) {
		this.program = program;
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

	/**
	 * 'A' places the function in Program.funcs1 and 'B' in funcs2; any other value leaves it out
	 * of both.
	 */
	public void setType(Character type) {
		this.type = type;
	}

	/**
	 * The set has no initial value, so it is null on a new instance until set or loaded.
	 */
	public Set<PermissionFunction> getFuncs() {
		return funcs;
	}

	public void setFuncs(Set<PermissionFunction> funcs) {
		this.funcs = funcs;
	}

	/**
	 * Lists the functions of the module whose id is carried by query, so an id of 3 adds program =
	 * 3. An id of 0 or below, or a missing query or id, adds no filter and every function matches,
	 * whereas Program's version still filters on an id of 0.
	 */
	public static DetachedCriteria getCriteriaQuery(ProgramFunction query) {
		DetachedCriteria dc = DetachedCriteria.forClass(ProgramFunction.class);
		if (query != null && query.getId() != null && query.getId() > 0)
			dc.add(Restrictions.eq("program", query.getId()));
		return dc;
	}

	@Override
	public String getTableName() {
		return "业务功能表";
	}

}
