/*
 * Maps single-letter field type codes to a client-side type name and a Java class name through a
 * static table filled when the class loads. The static getJavaType and getExtType look a code up
 * there, and each instance carries one such pairing.
 */
package com.zalvaza.web.core.system;

import java.util.HashMap;
import java.util.Map;

/**
  * 字段类型代码与Ext类型、Java类型的对应。
  */
public class Type {

	private String type;
	private String name;
	private String extType;
	private String javaType;

	public Type() {
		super();
	}

	/**
	 * Used by the code table; type and name stay null for these entries.
	 */
	public Type(String extType, String javaType) {
		super();
		this.extType = extType;
		this.javaType = javaType;
	}

	public Type(String type, String extType, String javaType) {
		super();
		this.type = type;
		this.extType = extType;
		this.javaType = javaType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtType() {
		return extType;
	}

	public void setExtType(String extType) {
		this.extType = extType;
	}

	public String getJavaType() {
		return javaType;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	/**
	 * Returns an empty string for null, otherwise the table entry's Java type, so 'N' gives
	 * BigDecimal; a code missing from the table makes get return null and the call throws
	 * NullPointerException.
	 */
	public static String getJavaType(String code) {
		if (code == null)
			return "";
		return types.get(code).getJavaType();
	}

	/**
	 * Also treats an empty code as missing; 'I' gives int, and an unknown code throws
	 * NullPointerException as in getJavaType.
	 */
	public static String getExtType(String code) {
		if (code == null || "".equals(code))
			return "";
		return types.get(code).getExtType();
	}

	/**
	 * Filled once by the static block below while the class initialises, before any lookup can
	 * run; the lookups only read it.
	 */
	private static final Map<String, Type> types = new HashMap<String, Type>();
	static {
		types.put("B", new Type("string", "String"));
		types.put("C", new Type("string", "String"));
		types.put("V", new Type("string", "String"));
		types.put("D", new Type("string", "Date"));
		types.put("T", new Type("string", "Date"));
		types.put("I", new Type("int", "Integer"));
		types.put("N", new Type("float", "BigDecimal"));
		types.put("J", new Type("float", "BigDecimal"));
		types.put("L", new Type("long", "Long"));
		types.put("A", new Type("string", "String"));
		types.put("S", new Type("string", "String"));
		types.put("X", new Type("string", "String"));
		types.put("F", new Type("string", "String"));
	}
}
