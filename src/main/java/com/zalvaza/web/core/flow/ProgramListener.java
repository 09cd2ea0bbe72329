/*
 * Maps TB_PROGRAM_LISTENER rows, each a display name plus a fully qualified class name, and builds
 * the search used to list them.
 */
package com.zalvaza.web.core.flow;

import com.zalvaza.web.core.bean.CommonId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 流程监听登记表：流程节点的 listener 属性填写这里登记的类名
 * (IWorkflowListener 的实现，构造参数为 IService, FlowBean, User, Integer)。
 */
@Entity
@Table(name = "TB_PROGRAM_LISTENER")
public class ProgramListener extends CommonId {
	private static final long serialVersionUID = -4660987372403101633L;

	@Column(name = "name", length = 100)
	private String name;			//监听名称
	/**
	 * Holds a class name as text only; nothing here loads or checks the class.
	 */
	@Column(name = "class_name", length = 200)
	private String className;		//监听类全名

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * 按名称或类名模糊查询
	 */
	public static DetachedCriteria getCriteriaQuery(ProgramListener query) {
		DetachedCriteria dc = DetachedCriteria.forClass(ProgramListener.class);
		if (query != null && query.getName() != null && !"".equals(query.getName())) {
			String s = "%" + query.getName() + "%";
			// One search text is matched against both columns: Mail becomes name like %Mail% or
			// className like %Mail%. A null query or blank name matches every row.
			dc.add(Restrictions.or(Restrictions.like("name", s), Restrictions.like("className", s)));
		}
		return dc;
	}

	@Override
	public String getTableName() {
		return "流程监听表";
	}
}
