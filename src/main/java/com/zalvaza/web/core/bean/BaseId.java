/*
 * Abstract serializable JPA mapped superclass that makes subclasses expose a Long id and a table
 * name.
 */
package com.zalvaza.web.core.bean;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseId implements Serializable {

	
	public abstract Long getId();

	public abstract void setId(Long id);

	public abstract String getTableName();

	
}
