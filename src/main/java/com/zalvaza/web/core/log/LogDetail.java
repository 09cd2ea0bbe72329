/*
 * Records one changed field of an audited operation, holding its old and new value as text. Each
 * detail belongs to a parent Log, whose cascade saves it.
 */
package com.zalvaza.web.core.log;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 操作日志明细表(字段的新旧值)
 */
@Entity
@Table(name = "TB_LOG_DETAIL")
public class LogDetail extends CommonId {
	private static final long serialVersionUID = 3324163522779906911L;

	/**
	 * This side holds the foreign key column "log". Log.addDetail sets it, which is what links the
	 * detail row to its log.
	 */
	@ManyToOne(targetEntity = Log.class)
	@JoinColumn(name = "log")
	private Log log;				//所属日志
	@Column(name = "field", length = 50)
	private String field;			//字段
	/**
	 * Both old and new values are stored as text limited to 255 characters by the column length.
	 */
	@Column(name = "old_value", length = 255)
	private String oldValue;		//原值
	@Column(name = "new_value", length = 255)
	private String newValue;		//新值

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	@Override
	public String getTableName() {
		return "操作日志明细表";
	}
}
