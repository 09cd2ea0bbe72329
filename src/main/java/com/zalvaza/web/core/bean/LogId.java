/*
 * Adds creation and last-modification audit columns to the generated id from CommonId. The class
 * only holds these values and never sets them itself.
 */
package com.zalvaza.web.core.bean;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * 带创建、修改人和时间的实体，由 LogUtils 盖章。
 */
@MappedSuperclass
public abstract class LogId extends CommonId {
	private static final long serialVersionUID = 1L;

	@Column(name = "create_time")
	private Date createTime;
	/**
	 * Users are kept as plain names of at most 50 characters, not as an association to a user
	 * entity.
	 */
	@Column(name = "create_user", length = 50)
	private String createUser;
	@Column(name = "modify_time")
	private Date modifyTime;
	@Column(name = "modify_user", length = 50)
	private String modifyUser;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}
}
