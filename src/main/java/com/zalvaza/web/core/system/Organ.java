/*
 * Persists an organisation unit in TB_ORGAN with contact, bank and address details, and links it
 * into a tree by storing its parent's id. The childs set loads the units mapped to this one by
 * their parent field, newest id first, and users loads its UserOrgan links; deleting a unit
 * cascades the delete to both. getCriteriaQuery builds the query for root units. The entity is
 * kept in the second-level cache with read-write concurrency.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 组织机构表。
 */
@Entity
@Table(name = "TB_ORGAN")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Organ extends CommonId {
	private static final long serialVersionUID = 6799704563358543517L;
	/** 代码 */
	@Column(length = 20)
	private String code;
	/** 名称 */
	@Column(length = 50)
	private String name;
	/** 电话 */
	@Column(length = 30)
	private String tell;
	/** 传真 */
	@Column(length = 30)
	private String fax;
	/** 开户银行 */
	@Column(name = "open_bank", length = 200)
	private String openBank;
	/** 银行账号 */
	@Column(name = "bank_account", length = 200)
	private String bankAccount;
	/** 联系人 */
	@Column(name = "clerk", length = 50)
	private String clerk;
	/** 法定代表人 */
	@Column(name = "prinical", length = 50)
	private String prinical;
	/** 地址 */
	@Column(length = 255)
	private String address;
	/** 邮编 */
	@Column(length = 6, name = "zip_code")
	private String zipCode;

	/** 经费 */
	private BigDecimal workfund;

	// 上级组织，顶级组织该值为null或不大于0
	private Long parent;

	/** 证书 */
	@Column(length = 50)
	private String certificate;

	/**
	 * Removing this unit also removes every loaded child, and because each child has the same
	 * mapping the removal continues down the tree; merging the unit merges the loaded children
	 * too.
	 */
	@OneToMany(cascade = { CascadeType.REMOVE, CascadeType.MERGE }, mappedBy = "parent", targetEntity = Organ.class)
	@OrderBy("id desc")
	private Set<Organ> childs = new HashSet<Organ>();

	/**
	 * Deleting the unit also deletes its UserOrgan links, which are listed newest id first.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "organ", targetEntity = UserOrgan.class)
	@OrderBy("id desc")
	private Set<UserOrgan> users = new HashSet<UserOrgan>();

	public Organ() {}

	/**
	 * Sets only the id; every other field stays null and both sets stay empty.
	 */
	public Organ(Long id) {
		this.setId(id);
	}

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

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getClerk() {
		return clerk;
	}

	public void setClerk(String clerk) {
		this.clerk = clerk;
	}

	public String getPrinical() {
		return prinical;
	}

	public void setPrinical(String prinical) {
		this.prinical = prinical;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public BigDecimal getWorkfund() {
		return workfund;
	}

	public void setWorkfund(BigDecimal workfund) {
		this.workfund = workfund;
	}

	public Long getParent() {
		return parent;
	}

	/**
	 * Null and any value not above zero both mark a root unit, and getCriteriaQuery matches either
	 * case.
	 */
	public void setParent(Long parent) {
		this.parent = parent;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getOpenBank() {
		return openBank;
	}

	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	/**
	 * Returns the field itself, so changes made through it act on the mapped collection directly.
	 */
	public Set<Organ> getChilds() {
		return childs;
	}

	public void setChilds(Set<Organ> childs) {
		this.childs = childs;
	}

	public Set<UserOrgan> getUsers() {
		return users;
	}

	public void setUsers(Set<UserOrgan> users) {
		this.users = users;
	}

	/**
	 * Selects root units only: a row matches when parent is null or at most 0, so parent 0 or -1
	 * qualifies while parent 5 does not; no other filter is added from the argument.
	 */
	public static DetachedCriteria getCriteriaQuery(Organ query) {
		DetachedCriteria dc = DetachedCriteria.forClass(Organ.class);
		dc.add(Restrictions.or(Restrictions.isNull("parent"),
				Restrictions.le("parent", 0L)));
		return dc;
	}

	@Override
	public String getTableName() {
		return "组织机构表";
	}
}
