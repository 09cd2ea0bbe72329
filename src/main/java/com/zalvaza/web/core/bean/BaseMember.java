/*
 * Declares as abstract accessors the member data that subclasses must supply: credentials, role,
 * city, token, channel, terminal type, social ids, coach and coordinates. It also fixes the table
 * name. Of these, only city, user id, channel id, terminal type and the two coordinates can be set
 * through this type. The rest are read-only here.
 */
package com.zalvaza.web.core.bean;

import java.util.Date;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class BaseMember extends CommonId {

	private static final long serialVersionUID = 3262679274192174482L;

	public abstract String getMobilephone();

	public abstract String getPassword();

	public abstract String getName();
	
	public abstract String getRole();
	
	public abstract void setCity(String city);

	public abstract String getCity();

	public abstract Date getLoginTime();

	public abstract String getToKen();

	public abstract void setUserId(String userId);

	public abstract String getUserId();

	/**
	 * 设置所有渠道ID
	 */
	public abstract void setChannelId(Long channelId);

	/**
	 * 返回 所有渠道ID
	 */
	public abstract Long getChannelId();

	/**
	 * 设置 终端类型
	 */
	public abstract void setTermType(Integer termType);

	/**
	 * 返回 终端类型
	 */
	public abstract Integer getTermType();

	/**
	 * 返回新浪唯一id
	 */
	public abstract String getSinaId();

	/**
	 * 返回QQid
	 */
	public abstract String getQqId();
	
	/**
	 * 返回教练ID
	 */
	public abstract Long getCoachId();
	
	/**
	 * 返回教练名称
	 */
	public abstract String getCoachName();
	
	
	/**经纬度
	 */
	public abstract void setLongitude(Double longitude);

	public abstract Double getLongitude();
	
	public abstract void setLatitude(Double latitude);

	public abstract Double getLatitude();
	

	@Override
	public String getTableName() {
		// Every member subclass reports this same fixed label as its table name unless it
		// overrides the method.
		return "会员基本信息表";
	}
}
