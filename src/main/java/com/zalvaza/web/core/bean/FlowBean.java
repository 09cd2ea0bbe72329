/*
 * Adds a workflow status column, at most 10 characters long, to the audit fields and id inherited
 * from LogId and CommonId.
 */
package com.zalvaza.web.core.bean;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * 工作流业务记录的基类：在 LogId 的创建、修改人和时间之上加流程状态。
 * 状态由 FlowBasicAction 和 IService.saveFlow/transmit 维护，新记录为 "0"。
 */
@MappedSuperclass
public abstract class FlowBean extends LogId {
	private static final long serialVersionUID = 1L;

	/** 流程状态 */
	@Column(name = "status", length = 10)
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
