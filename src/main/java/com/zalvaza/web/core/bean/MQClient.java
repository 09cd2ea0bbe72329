/*
 * Holds a client's uuid and the time it last sent, as a plain serializable value with no
 * persistence mapping.
 */
package com.zalvaza.web.core.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息客户端，MQUtils 以 uuid 登记，lastSendTime 为最后一次心跳时间。不是实体。
 */
public class MQClient implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uuid;
	private Date lastSendTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Date getLastSendTime() {
		return lastSendTime;
	}

	public void setLastSendTime(Date lastSendTime) {
		this.lastSendTime = lastSendTime;
	}
}
