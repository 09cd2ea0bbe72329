/*
 * Maps one field definition, owned many-to-one by a Program through the program column. Its type
 * and flag properties are short code strings, the flags one character each. getCriteriaQuery turns
 * a query object into a detached Hibernate query for the fields of a single Program, taking the
 * query object's own id as the Program id.
 */
package com.zalvaza.web.core.system;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 业务字段表：模块实体的字段定义，代码生成模板据此生成页面、实体和Action。
 */
@Entity
@Table(name = "TB_PROGRAM_FIELD")
public class ProgramField extends CommonId {
	private static final long serialVersionUID = 3398561272470553170L;

	/** 所属的业务 */
	@ManyToOne(targetEntity = Program.class)
	@JoinColumn(name = "program")
	private Program program;

	/** 字段代码（属性名） */
	@Column(length = 30)
	private String code;
	/** 字段名称 */
	@Column(length = 50)
	private String name;
	/** 数据类型，见 Type 和 ProgramManageAction.findDataType */
	@Column(length = 1)
	private String type;
	/** 长度 */
	@Column(name = "field_length")
	private Integer length;
	/** 排序 */
	private Integer sort;
	/** 列表中显示 */
	@Column(length = 1)
	private String drak;
	/** 允许为空 */
	@Column(name = "is_null", length = 1)
	private String isNull;
	/** 作为查询条件 */
	@Column(name = "is_query", length = 1)
	private String query;
	/** 只读 */
	@Column(name = "is_read", length = 1)
	private String read;
	/** 唯一 */
	@Column(name = "is_unique", length = 1)
	private String unique;

	public Program getProgram() {
		return program;
	}

	/**
	 * This is the owning side of the link: the program column is written from this reference, so a
	 * field saved with a null program has no owner and no Program-id query returns it.
	 */
	public void setProgram(Program program) {
		this.program = program;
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

	public String getType() {
		return type;
	}

	/**
	 * The column is declared one character long, so type codes must be single characters.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public Integer getLength() {
		return length;
	}

	/**
	 * Stored in column field_length rather than a column named length.
	 */
	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getDrak() {
		return drak;
	}

	public void setDrak(String drak) {
		this.drak = drak;
	}

	public String getIsNull() {
		return isNull;
	}

	/**
	 * This flag and the query, read and unique flags map to one-character columns named is_null,
	 * is_query, is_read and is_unique.
	 */
	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	/**
	 * 查询对象的 id 作为业务(Program) id，取其字段；id 为空或不大于0时返回全部。
	 */
	public static DetachedCriteria getCriteriaQuery(ProgramField query) {
		DetachedCriteria dc = DetachedCriteria.forClass(ProgramField.class);
		// Compares the owning Program's id: id 7 returns every field whose program is 7. A null
		// query, or a null, zero or negative id, adds no condition and returns the fields of every
		// program.
		if (query != null && query.getId() != null && query.getId() > 0)
			dc.add(Restrictions.eq("program.id", query.getId()));
		return dc;
	}

	@Override
	public String getTableName() {
		return "业务字段表";
	}
}
