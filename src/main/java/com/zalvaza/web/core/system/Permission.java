/*
 * Records that a role may use a program module, keeping both as plain ids, and owns the
 * PermissionFunction rows that list which functions of that module the grant selects. Saving,
 * merging or deleting a permission cascades to those rows, and addFunc keeps both sides of the
 * link consistent.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 系统角色权限表。
 */
@Entity
@Table(name = "TB_PERMISSION")
public class Permission extends CommonId {
	private static final long serialVersionUID = -2313703644864877838L;

	/** 角色 */
	private Long role;
	/** 模块 */
	private Long prog;

	/** 功能权限表 */
	@OneToMany(cascade = {
			CascadeType.REMOVE, CascadeType.PERSIST, CascadeType.MERGE }, mappedBy = "perm", targetEntity = PermissionFunction.class)
	private Set<PermissionFunction> funcs = new HashSet<PermissionFunction>();

	public Permission() {}

	public Permission(Long id) {
		this.setId(id);
	}

	/**
	 * Sets the role and module ids only and leaves the id null.
	 */
	public Permission(Long roleId, Long pId) {
		this.setRole(roleId);
		this.setProg(pId);
	}

	public Long getRole() {
		return role;
	}

	public void setRole(Long role) {
		this.role = role;
	}

	public Long getProg() {
		return prog;
	}

	public void setProg(Long prog) {
		this.prog = prog;
	}

	public Set<PermissionFunction> getFuncs() {
		return funcs;
	}

	public void setFuncs(Set<PermissionFunction> funcs) {
		this.funcs = funcs;
	}

	@Override
	public String getTableName() {
		return "系统权限表";
	}

	/**
	 * Sets the back-reference first because the perm column is written from PermissionFunction's
	 * side; a row only added to the set would be saved by the cascade with an empty perm column.
	 */
	public void addFunc(PermissionFunction pf) {
		pf.setPerm(this);
		this.getFuncs().add(pf);
	}

}
