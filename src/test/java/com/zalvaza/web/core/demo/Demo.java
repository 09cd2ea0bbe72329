/*
 * JPA entity on TB_DEMO that the flow tests save and move through a workflow, adding a title and a
 * note to FlowBean.
 */
package com.zalvaza.web.core.demo;

import com.zalvaza.web.core.bean.FlowBean;

import javax.persistence.Entity;
import javax.persistence.Table;

/** A small business record run through the flow by the tests; note keeps what DemoListener saw. */
@Entity
@Table(name = "TB_DEMO")
public class Demo extends FlowBean {
	private static final long serialVersionUID = 1L;
	private String title;
	private String note;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String getTableName() {
		// Must stay equal to the @Table name above.
		return "TB_DEMO";
	}
}
