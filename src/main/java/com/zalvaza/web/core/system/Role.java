/*
 * Maps a role with a code and name, and three collections around it. Users point at the role
 * through User.role. Module and data permission rows carry only a role id and are joined on that
 * column without writing it. getCriteriaQuery builds a detached fuzzy search on code and name for
 * listing roles.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

/**
 * 系统角色表。
 */
@Entity
@Table(name = "TB_ROLE")
public class Role extends CommonId {
	private static final long serialVersionUID = 5521876391247085318L;

	/** 代码，以 administrator 开头的为管理员 */
	@Column(length = 30)
	private String code;
	/** 名称 */
	@Column(length = 50)
	private String name;

	/** 角色下的用户 */
	@OneToMany(mappedBy = "role", targetEntity = User.class)
	private Set<User> users = new HashSet<User>();

	/**
	 * 模块权限。Permission.role 只存角色 id，故以列 role 关联且只读：
	 * 权限由 savePermission 写，保存角色不改动它们；删除角色时一并删除。
	 */
	@OneToMany(cascade = CascadeType.REMOVE, targetEntity = Permission.class)
	@JoinColumn(name = "role", insertable = false, updatable = false)
	private Set<Permission> perms = new HashSet<Permission>();

	/** 数据权限，关联方式同 perms */
	@OneToMany(cascade = CascadeType.REMOVE, targetEntity = PermissionData.class)
	@JoinColumn(name = "role", insertable = false, updatable = false)
	private Set<PermissionData> datas = new HashSet<PermissionData>();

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

	public Set<User> getUsers() {
		return users;
	}

	/**
	 * users is the inverse side (mappedBy role), so changing this set never changes a user's role
	 * column; User.setRole does that.
	 */
	public void setUsers(Set<User> users) {
		this.users = users;
	}

	public Set<Permission> getPerms() {
		return perms;
	}

	/**
	 * The join column is neither insertable nor updatable, so adding to or replacing this set
	 * stores nothing; the REMOVE cascade is the only effect that passes through it.
	 */
	public void setPerms(Set<Permission> perms) {
		this.perms = perms;
	}

	public Set<PermissionData> getDatas() {
		return datas;
	}

	public void setDatas(Set<PermissionData> datas) {
		this.datas = datas;
	}

	/**
	 * 按代码、名称模糊查询。
	 */
	public static DetachedCriteria getCriteriaQuery(Role query) {
		DetachedCriteria dc = DetachedCriteria.forClass(Role.class);
		if (query != null) {
			// A null or empty code or name adds no condition, so with both blank every role
			// matches. MatchMode.ANYWHERE wraps the text in % on both sides, so code "adm" matches
			// "administrator1".
			if (query.getCode() != null && !"".equals(query.getCode()))
				dc.add(Restrictions.like("code", query.getCode(), MatchMode.ANYWHERE));
			if (query.getName() != null && !"".equals(query.getName()))
				dc.add(Restrictions.like("name", query.getName(), MatchMode.ANYWHERE));
		}
		return dc;
	}

	@Override
	public String getTableName() {
		return "系统角色表";
	}
}
