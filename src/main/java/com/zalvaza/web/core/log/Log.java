/*
 * Persists one audit record for each audited save or delete, and keeps the per-field before and
 * after values as LogDetail children. Details are attached through addDetail so that both sides of
 * the bidirectional link are set. The cascade on details then writes them when the Log is merged.
 * getCriteriaQuery reads a filled-in Log used as a search form and turns its non-empty fields into
 * Hibernate restrictions.
 */
package com.zalvaza.web.core.log;

import com.zalvaza.web.core.bean.CommonId;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 操作日志表
 */
@Entity
@Table(name = "TB_LOG")
public class Log extends CommonId {
	private static final long serialVersionUID = -1795322146503370914L;

	@Column(name = "ip", length = 50)
	private String ip;				//操作IP
	@Column(name = "code", length = 30)
	private String code;			//操作人代码
	@Column(name = "name", length = 50)
	private String name;			//操作人名称
	private Integer num;			//记录数
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "oper_date")
	private Date operDate;			//操作时间
	// "table" is a reserved word in MariaDB, so the column has another name.
	@Column(name = "table_name", length = 50)
	private String table;			//操作的表(显示名称)
	@Column(name = "type", length = 20)
	private String type;			//操作类型

	/**
	 * Saving a log saves its details. The JSON config always excludes details.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "log", targetEntity = LogDetail.class)
	private Set<LogDetail> details = new HashSet<LogDetail>();

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Set<LogDetail> getDetails() {
		return details;
	}

	public void setDetails(Set<LogDetail> details) {
		this.details = details;
	}

	/**
	 * Links the detail back to this log before adding it.
	 */
	public void addDetail(LogDetail detail) {
		// LogDetail owns the relation (mappedBy = "log"), so without this call the detail would be
		// saved with an empty log column.
		detail.setLog(this);
		this.details.add(detail);
	}

	/**
	 * Filters by operator (code or name, partial), table name (partial) and operation type.
	 */
	public static DetachedCriteria getCriteriaQuery(Log query) {
		// A null query, or one with every field empty, yields criteria that match all logs.
		DetachedCriteria dc = DetachedCriteria.forClass(Log.class);
		if (query != null) {
			// The name field serves as a single keyword for both operator code and operator name.
			// For example, "li" becomes "%li%" and matches either column. Empty strings are
			// treated as not set.
			if (query.getName() != null && !"".equals(query.getName())) {
				String s = "%" + query.getName() + "%";
				dc.add(Restrictions.or(Restrictions.like("code", s), Restrictions.like("name", s)));
			}
			if (query.getTable() != null && !"".equals(query.getTable())) {
				// The restriction uses the property name "table", which Hibernate translates to
				// column table_name.
				dc.add(Restrictions.like("table", "%" + query.getTable() + "%"));
			}
			if (query.getType() != null && !"".equals(query.getType())) {
				// Operation type is matched exactly, unlike the partial matches above.
				dc.add(Restrictions.eq("type", query.getType()));
			}
		}
		return dc;
	}

	@Override
	public String getTableName() {
		return "操作日志表";
	}
}
