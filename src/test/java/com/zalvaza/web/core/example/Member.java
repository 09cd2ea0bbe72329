/*
 * A JPA entity mapped to table example_member that adds token, login time, push id, channel,
 * terminal type and position fields to BaseMember. The two constructors and the setters are the
 * only writers of its state, and the account getters with no backing field always answer null or a
 * constant.
 */
package com.zalvaza.web.core.example;

import com.zalvaza.web.core.bean.BaseMember;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

/** A caller's member entity, as MobileInterceptor ("from Member m where m.toKen = ?") and PlatformUser use it. */
@Entity
@Table(name = "example_member")
public class Member extends BaseMember {
	private static final long serialVersionUID = 1L;
	private String name;			//名称
	private String toKen;			//登录令牌
	private String city;			//城市
	private String userId;			//推送用户ID
	private Date loginTime;			//登录时间
	private Long channelId;			//渠道ID
	private Integer termType;		//终端类型
	private Double longitude;		//经度
	private Double latitude;		//纬度

	/**
	 * JPA needs a no-argument constructor to build the entity when it loads rows.
	 */
	public Member() {
	}

	/**
	 * Sets only name, token and login time; every other field starts null, including city and the
	 * coordinates.
	 */
	public Member(String name, String toKen, Date loginTime) {
		this.name = name;
		this.toKen = toKen;
		this.loginTime = loginTime;
	}

	/**
	 * Always null, since the entity has no phone or password field, and the same holds for
	 * getPassword below.
	 */
	public String getMobilephone() {
		return null;
	}

	public String getPassword() {
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Every instance reports the fixed role "member", whatever its data.
	 */
	public String getRole() {
		return "member";
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public String getToKen() {
		return toKen;
	}

	public void setToKen(String toKen) {
		this.toKen = toKen;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public Integer getTermType() {
		return termType;
	}

	public void setTermType(Integer termType) {
		this.termType = termType;
	}

	/**
	 * The external account ids and the coach id and name are never stored here, so these four
	 * getters always answer null.
	 */
	public String getSinaId() {
		return null;
	}

	public String getQqId() {
		return null;
	}

	public Long getCoachId() {
		return null;
	}

	public String getCoachName() {
		return null;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
}
