/*
 * Maps one link between a User and an Organ and is the owned side of User.organs: its user
 * reference sets the user column and so decides which user's set the row belongs to. Neither
 * reference cascades from here, so saving a link never creates a user or an organisation.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 用户所属机构表。
 * 表名 tb_user_organ 与列 user、organ 被 AbstractJsonAction 的原生 SQL 直接引用。
 */
@Entity
@Table(name = "tb_user_organ")
public class UserOrgan extends CommonId {
	private static final long serialVersionUID = 2918237546003124512L;

	/** 用户 */
	@ManyToOne(targetEntity = User.class)
	@JoinColumn(name = "user")
	private User user;

	/** 机构 */
	@ManyToOne(targetEntity = Organ.class)
	@JoinColumn(name = "organ")
	private Organ organ;

	public UserOrgan() {}

	/**
	 * User.addOrgan calls this with a stub Organ that carries only an id.
	 */
	public UserOrgan(User user, Organ organ) {
		this.user = user;
		this.organ = organ;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Organ getOrgan() {
		return organ;
	}

	public void setOrgan(Organ organ) {
		this.organ = organ;
	}

	@Override
	public String getTableName() {
		return "用户机构表";
	}
}
