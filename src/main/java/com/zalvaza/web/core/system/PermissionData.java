/*
 * Maps one grant row linking a role to one organisation or region. Both sides are bare ids rather
 * than entity references, so nothing is loaded or cascaded from here, and Role reaches these rows
 * through its own role-column mapping.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 数据权限表。
 * area 为机构 id（system.data.permission=2）或地区 id（=1）。
 */
@Entity
@Table(name = "TB_PERMISSION_DATA")
public class PermissionData extends CommonId {
	private static final long serialVersionUID = 7461959082385411127L;

	/** 角色 */
	private Long role;
	/** 机构或地区 */
	private Long area;

	public PermissionData() {}

	/**
	 * Takes plain ids; nothing here checks that the role or the area exists.
	 */
	public PermissionData(Long role, Long area) {
		this.role = role;
		this.area = area;
	}

	public Long getRole() {
		return role;
	}

	public void setRole(Long role) {
		this.role = role;
	}

	public Long getArea() {
		return area;
	}

	public void setArea(Long area) {
		this.area = area;
	}

	@Override
	public String getTableName() {
		return "数据权限表";
	}
}
