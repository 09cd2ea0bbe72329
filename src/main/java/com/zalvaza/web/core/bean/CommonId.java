/*
 * Gives every subclass entity a Long primary key generated by the database, so subclasses declare
 * no id of their own.
 */
package com.zalvaza.web.core.bean;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * 所有实体共用的自增主键。
 */
@MappedSuperclass
public abstract class CommonId extends BaseId {
	private static final long serialVersionUID = 1L;

	/**
	 * With IDENTITY the id stays null until the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
