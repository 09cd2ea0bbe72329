/*
 * Maps a login account linked to one Role and to any number of organisations through UserOrgan
 * rows, which it saves and deletes by cascade. Helper getters flatten these links into a role name
 * and comma-separated organisation names and ids for list columns and edit forms. Both
 * getCriteriaQuery forms start from one detached query that left-joins role and organisations
 * under the aliases r, uo and o. Filters and sorts on those aliases therefore work even for users
 * with no role or no organisation.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;

/**
 * 系统用户表。
 * 表名为小写 tb_user：AbstractJsonAction 的数据权限用原生 SQL 读 tb_user 和 tb_user_organ。
 */
@Entity
@Table(name = "tb_user")
public class User extends CommonId {
	private static final long serialVersionUID = -4528263370592317742L;

	/** 登录代码 */
	@Column(length = 30)
	private String code;
	/** 名称 */
	@Column(length = 50)
	private String name;
	/** 密码，MD5(代码 + 明文) */
	@Column(length = 50)
	private String password;
	/** 状态，null 或 "0" 为锁定 */
	@Column(length = 1)
	private String status;

	/** 角色 */
	@ManyToOne(targetEntity = Role.class)
	@JoinColumn(name = "role")
	private Role role;

	/**
	 * 所属机构。保存用户时一并保存新加的关联，删除用户时删除关联。
	 */
	@OneToMany(cascade = { CascadeType.REMOVE, CascadeType.MERGE, CascadeType.PERSIST }, mappedBy = "user", targetEntity = UserOrgan.class)
	private Set<UserOrgan> organs = new HashSet<UserOrgan>();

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

	public String getPassword() {
		return password;
	}

	/**
	 * Stores the value exactly as given; no hashing happens here.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Role getRole() {
		return role;
	}

	/**
	 * This is the owning side of the role link: this reference sets the role column, unlike
	 * Role.users.
	 */
	public void setRole(Role role) {
		this.role = role;
	}

	public Set<UserOrgan> getOrgans() {
		return organs;
	}

	public void setOrgans(Set<UserOrgan> organs) {
		this.organs = organs;
	}

	/**
	 * 以机构 id 关联一个机构，机构不必先装载。
	 */
	public void addOrgan(Long organId) {
		// The Organ is a stub holding only the id. UserOrgan.organ has no cascade, so saving the
		// user writes just the organ column value, and the organisation row must already exist.
		this.getOrgans().add(new UserOrgan(this, new Organ(organId)));
	}

	/** 角色名称，列表的 roleName 列 */
	public String getRoleName() {
		// Returns an empty string rather than null for a user without a role, so the list cell
		// shows blank; a role whose name is null still yields null.
		return role == null ? "" : role.getName();
	}

	/** 所属机构名称，逗号分隔，列表的 organName 列 */
	public String getOrganName() {
		StringBuilder sb = new StringBuilder();
		for (UserOrgan uo : organs) {
			if (uo.getOrgan() == null) continue;
			// The separator goes before every name except the first: organs named A and B give
			// "A,B". The order is the set's iteration order.
			sb.append(sb.length() > 0 ? "," : "").append(uo.getOrgan().getName());
		}
		return sb.toString();
	}

	/** 所属机构 id，逗号分隔，编辑时回填 organIds */
	public String getOrganIds() {
		// Walks the set the same way as getOrganName, so on an unchanged set the ids line up with
		// the names: organs 3 and 8 give "3,8".
		StringBuilder sb = new StringBuilder();
		for (UserOrgan uo : organs) {
			if (uo.getOrgan() == null) continue;
			sb.append(sb.length() > 0 ? "," : "").append(uo.getOrgan().getId());
		}
		return sb.toString();
	}

	/**
	 * 角色别名 r，机构别名 o（经关联 uo），供排序 r.name、o.name 使用。
	 * 用户属于几个机构就列出几行。
	 */
	private static DetachedCriteria createCriteria() {
		DetachedCriteria dc = DetachedCriteria.forClass(User.class);
		// Left outer joins keep users with no role or no organisation in the result; inner joins
		// would drop them.
		dc.createAlias("role", "r", JoinType.LEFT_OUTER_JOIN);
		dc.createAlias("organs", "uo", JoinType.LEFT_OUTER_JOIN);
		// o can only be reached through uo, because the UserOrgan link entity sits between the
		// user and the organ.
		dc.createAlias("uo.organ", "o", JoinType.LEFT_OUTER_JOIN);
		return dc;
	}

	/**
	 * 按代码、名称模糊查询。
	 */
	public static DetachedCriteria getCriteriaQuery(User query) {
		DetachedCriteria dc = createCriteria();
		if (query != null) {
			// The code and name conditions apply to the user's own properties, not the role's,
			// with the same blank handling and ANYWHERE matching as Role.getCriteriaQuery.
			if (query.getCode() != null && !"".equals(query.getCode()))
				dc.add(Restrictions.like("code", query.getCode(), MatchMode.ANYWHERE));
			if (query.getName() != null && !"".equals(query.getName()))
				dc.add(Restrictions.like("name", query.getName(), MatchMode.ANYWHERE));
		}
		return dc;
	}

	/**
	 * 属于给定机构的用户。
	 */
	public static DetachedCriteria getCriteriaQuery(List<Long> organIds) {
		DetachedCriteria dc = createCriteria();
		// A null or empty list adds no filter and returns every user. Otherwise only joined rows
		// whose organ id is in the list stay: [3, 8] keeps users linked to organ 3 or 8. Users
		// without an organisation never match a non-empty list.
		if (organIds != null && !organIds.isEmpty())
			dc.add(Restrictions.in("o.id", organIds));
		return dc;
	}

	@Override
	public String getTableName() {
		return "系统用户表";
	}
}
