/*
 * An immutable code and name pair for select options.
 */
package com.zalvaza.web.core.common;

/**
 * 下拉选项：编码（字符或数字）和名称
 */
public class ParamBean {
	/**
	 * Holds a String or an Integer, depending on which constructor was used.
	 */
	private Object code;
	private String name;

	public ParamBean(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public ParamBean(Integer code, String name) {
		this.code = code;
		this.name = name;
	}

	public Object getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
