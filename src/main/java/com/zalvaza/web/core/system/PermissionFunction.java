/*
 * Joins a Permission to one ProgramFunction it grants, holding both as many-to-one references
 * whose join columns perm and func live in this table. This side owns the link, so perm must be
 * set, through Permission.addFunc or setPerm, before the row is saved.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 功能权限表。
 * 记录某个权限下选中的功能。
 */
@Entity
@Table(name = "TB_PERMISSION_FUNCTION")
public class PermissionFunction extends CommonId {
	private static final long serialVersionUID = -838831145199168987L;

	/** 所属权限 */
	@ManyToOne(targetEntity = Permission.class)
	@JoinColumn(name = "perm")
	private Permission perm;

	/** 选中的功能 */
	@ManyToOne(targetEntity = ProgramFunction.class)
	@JoinColumn(name = "func")
	private ProgramFunction func;

	public PermissionFunction() {}

	public PermissionFunction(Long id) {
		this.setId(id);
	}

	/**
	 * Sets the id and the function; perm is left null.
	 */
	public PermissionFunction(Object object, Long id, ProgramFunction pf) {
		this.setId(id);
		this.setFunc(pf);
	}

	/**
	 * Wraps the permission id in a Permission holding only that id, so the perm column can be
	 * written from the key alone.
	 */
	public PermissionFunction(Long perm, ProgramFunction func) {
		this.perm = new Permission(perm);
		this.func = func;
	}

	/**
	 * Leaves perm null; Permission.addFunc fills it when the row is attached to a permission.
	 */
	public PermissionFunction(ProgramFunction func) {
		this.func = func;
	}

	public Permission getPerm() {
		return perm;
	}

	public void setPerm(Permission perm) {
		this.perm = perm;
	}

	public ProgramFunction getFunc() {
		return func;
	}

	public void setFunc(ProgramFunction func) {
		this.func = func;
	}

	@Override
	public String getTableName() {
		return "功能权限表";
	}

}
